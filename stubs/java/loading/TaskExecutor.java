package loading;

public class TaskExecutor {
    public void execute(Runnable task) {}
}
