/*
 * A worker with no task of its own: doWork returns success with empty output each time it runs,
 * whatever its parameters.
 */
package androidx.work.impl.workers;

import android.content.Context;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class CombineContinuationsWorker
        extends Worker
{
/**
 * Succeeds at once with {@link Data#EMPTY} as output.
 */

@Override
    public
    Result doWork() {
        return new Result.Success(Data.EMPTY);
    }

    public CombineContinuationsWorker(Context context, WorkerParameters parameters) {
        super(context, parameters);
    }

}
