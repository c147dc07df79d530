// Stands in for androidx.core.provider's callback executor: runs tasks on a handler's thread.
package loading;

import android.os.Handler;

public class TaskExecutor {
    private final Handler handler;

    public TaskExecutor(Handler handler) {
        this.handler = handler;
    }

    public void execute(Runnable task) {
        handler.post(task);
    }
}
