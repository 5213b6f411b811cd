package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The app's executors: a background pool, and the UI thread as an Rx scheduler.
 */
public class ExecutorFactory {

    private static final ExecutorFactory instance = new ExecutorFactory();

    public final ExecutorService backgroundExecutor = Executors.newCachedThreadPool();
    public final UiThread uiThread = new UiThread();

    public static ExecutorFactory getInstance() {
        return instance;
    }

    public static class UiThread {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Executor executor = command -> handler.post(command);
        public final Scheduler scheduler = Schedulers.from(executor);
    }
}
