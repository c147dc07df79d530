package tasks;

import compat.ResultCallback;

public class FailureRunnable implements Runnable {
    public FailureRunnable(ResultCallback callback, int reason) {}

    @Override
    public void run() {}
}
