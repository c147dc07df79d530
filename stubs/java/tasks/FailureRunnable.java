// Stands in for androidx.core.provider's task that tells a callback its font request failed.
package tasks;

import compat.ResultCallback;

public class FailureRunnable implements Runnable {
    public final ResultCallback callback;
    public final int reason;

    public FailureRunnable(ResultCallback callback, int reason) {
        this.callback = callback;
        this.reason = reason;
    }

    @Override
    public void run() {
        callback.onTypefaceRequestFailed(reason);
    }
}
