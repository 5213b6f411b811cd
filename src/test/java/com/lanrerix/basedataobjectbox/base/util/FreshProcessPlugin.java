package com.lanrerix.basedataobjectbox.base.util;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * On a device each start of the app is a new process. Robolectric keeps one JVM for many tests,
 * each with a new Application: before each test's Application is created, this clears what the
 * previous one left in process-wide state (the application DataKit keeps, the crash handler and
 * crash folder, the default EventBus and its subscribers, the emoji table read from the files, the
 * face cluster's database, its producer's done flag and the cluster client, started and bound to
 * the previous test's service, and the FileProvider paths resolved in the previous test's folders). A scan the previous test left running is paused and waited for
 * first, so it writes nothing into the next test's face cluster database.
 */
public class FreshProcessPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        stopAlbumScan();
        DataKit.applicationContext = null;
        Thread.setDefaultUncaughtExceptionHandler(null);
        app.crash.SdkState.initialized = false;
        clear(app.crash.CommonUtils.class, "crashCollectorDir");
        clear(de.greenrobot.event.EventBus.class, "defaultInstance");
        clear(com.talvetra.framework.utils.EmojiHelper.class, "emojiTable");
        clear(unnamed.DbManager.class, "instance");
        unnamed.ClusterWorker.producerFinished = false;
        try {
            Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((java.util.Map<?, ?>) paths.get(null)).clear();
            Field started = unnamed.ClusterClientTask.class.getDeclaredField("started");
            started.setAccessible(true);
            started.set(unnamed.ClusterClientTask.getInstance(), false);
            Field client = unnamed.ClusterClientTask.class.getDeclaredField("client");
            client.setAccessible(true);
            client.set(unnamed.ClusterClientTask.getInstance(), new com.dorviria.cluster.MNClusterClient());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void stopAlbumScan() {
        unnamed.ClusterClientTask.getInstance().onPause();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().equals(unnamed.AlbumProducer.class.getName())
                        || frame.getClassName().equals(unnamed.ClusterConsumer.class.getName())) {
                    try {
                        thread.join(10_000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    break;
                }
            }
        }
    }

    private static void clear(Class<?> type, String staticField) {
        try {
            Field field = type.getDeclaredField(staticField);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
