package unnamed;

import java.util.concurrent.Executor;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The app-wide threads that background work runs on and delivers to: a worker executor
 * (TaskRunner's pools) and the main thread.
 */
public class AppComponent {

    private static final AppComponent INSTANCE = new AppComponent();

    private final Executor executor = new Executor() {
        @Override
        public void execute(Runnable command) {
            TaskRunner.execute(2, command);
        }
    };

    private final MainThread mainThread = new MainThread();

    public static AppComponent getInstance() {
        return INSTANCE;
    }

    public Executor getExecutor() {
        return executor;
    }

    public MainThread getMainThread() {
        return mainThread;
    }

    public static class MainThread {
        public Scheduler getScheduler() {
            return AndroidSchedulers.mainThread();
        }
    }
}
