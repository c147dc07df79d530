// Stands in for androidx.core.provider's task that hands a retrieved typeface to its callback.
package runnables;

import android.graphics.Typeface;

import compat.ResultCallback;

public class ResultRunnable implements Runnable {
    public final ResultCallback callback;
    /** Which result this carries; 3 is a retrieved typeface, the one used. */
    public final int kind;
    public final Object value;

    public ResultRunnable(ResultCallback callback, int kind, Object value) {
        this.callback = callback;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void run() {
        callback.onTypefaceRetrieved((Typeface) value);
    }
}
