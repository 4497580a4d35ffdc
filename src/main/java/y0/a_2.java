/*
 * Abstract base that holds a DataSetObservable and leaves item handling to subclasses. d and the
 * three-argument a throw UnsupportedOperationException unless overridden, while c returns -1 by
 * default.
 */
package y0;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class a_2 {

    public final DataSetObservable a = new DataSetObservable();

    public abstract int b();

    public abstract boolean e(View view, Object object);

    public Object d(ViewGroup group, int i) {
        throw new UnsupportedOperationException(
                "Required method instantiateItem was not overridden");
    }

    public void a(ViewGroup group, int i, Object o) {
        throw new UnsupportedOperationException(
                "Required method destroyItem was not overridden");
    }

    public int c(Object o) {
        return -1;
    }

    public DataSetObserver b;
}
