package runnables;

import compat.ResultCallback;

public class ResultRunnable implements Runnable {
    public ResultRunnable(ResultCallback callback, int kind, Object value) {}

    @Override
    public void run() {}
}
