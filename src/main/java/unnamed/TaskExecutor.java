package unnamed;

/**
 * Background work by priority level; the same pools as TaskRunner.
 */
public class TaskExecutor {

    public static void execute(int priority, Runnable task) {
        TaskRunner.execute(priority, task);
    }
}
