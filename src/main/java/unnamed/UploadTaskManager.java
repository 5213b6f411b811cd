package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Background work keyed by a tag (a screen's hashCode, an upload's key). A BaseTask runs its
 * onPreExecute on the caller's thread, doInBackground on TaskRunner's pool of the priority given
 * and onPostExecute (or onTaskError) on the main thread; cancel(tag) drops the results of the
 * tag's tasks that are still running.
 */
public class UploadTaskManager {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Map<Object, List<BaseTask<?, ?, ?>>> running = new HashMap<>();

    public static void execute(int priority, Object tag, final BaseTask<?, ?, ?> task) {
        synchronized (running) {
            List<BaseTask<?, ?, ?>> list = running.get(tag);
            if (list == null) {
                list = new ArrayList<>();
                running.put(tag, list);
            }
            list.add(task);
        }
        task.tag = tag;
        task.onPreExecute();
        TaskRunner.execute(priority, task::run);
    }

    /** Queues an upload; its callback hears the outcome. */
    public static void submit(String key, Runnable upload) {
        TaskRunner.execute(2, upload);
    }

    public static void cancel(Object tag) {
        List<BaseTask<?, ?, ?>> list;
        synchronized (running) {
            list = running.remove(tag);
        }
        if (list != null) {
            for (BaseTask<?, ?, ?> task : list) {
                task.cancelled = true;
            }
        }
    }

    private static void finished(BaseTask<?, ?, ?> task) {
        synchronized (running) {
            List<BaseTask<?, ?, ?>> list = running.get(task.tag);
            if (list != null && list.remove(task) && list.isEmpty()) {
                running.remove(task.tag);
            }
        }
    }

    public abstract static class BaseTask<Params, Progress, Result> {
        private volatile boolean cancelled;
        private Object tag;
        private final Params[] params;

        @SafeVarargs
        public BaseTask(Params... params) {
            this.params = params;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        protected void onPreExecute() {
        }

        protected abstract Result doInBackground(Params... params) throws Exception;

        protected void onPostExecute(Result result) {
        }

        protected void onTaskError(Exception e) {
        }

        private void run() {
            try {
                final Result result = doInBackground(params);
                mainHandler.post(() -> {
                    finished(this);
                    if (!cancelled) {
                        onPostExecute(result);
                    }
                });
            } catch (final Exception e) {
                mainHandler.post(() -> {
                    finished(this);
                    if (!cancelled) {
                        onTaskError(e);
                    }
                });
            }
        }
    }
}
