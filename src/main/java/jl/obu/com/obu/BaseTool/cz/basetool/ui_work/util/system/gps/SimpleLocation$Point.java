/*
 * Immutable point of two doubles that can travel through a Parcel and prints as "(x, y)".
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.system.gps;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleLocation$Point implements Parcelable {
    /**
     * Parcel creator; since the only constructor is private, instances are built only from a
     * Parcel.
     */
    public static final Creator<SimpleLocation$Point> CREATOR = new Creator<SimpleLocation$Point>() {
        @Override
        public SimpleLocation$Point createFromParcel(Parcel in) {
            return new SimpleLocation$Point(in);
        }

        @Override
        public SimpleLocation$Point[] newArray(int size) {
            return new SimpleLocation$Point[size];
        }
    };
    public final double y;
    public final double x;

    private SimpleLocation$Point(Parcel in) {
        // Fields are read as x then y, the same order writeToParcel writes them; swapping either
        // side would exchange the coordinates.
        x = in.readDouble();
        y = in.readDouble();
    }

    @Override
    public String toString() {
        // For example, x = 1.5 and y = 2.0 print as "(1.5, 2.0)".
        return new StringBuilder("(").append(this.x).append(", ").append(this.y).append(")").toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.x);
        dest.writeDouble(this.y);
    }
}
