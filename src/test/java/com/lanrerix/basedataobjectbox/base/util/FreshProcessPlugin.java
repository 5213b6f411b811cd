package com.lanrerix.basedataobjectbox.base.util;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * On a device each start of the app is a new process. Robolectric keeps one JVM for many tests,
 * each with a new Application: before each test's Application is created, this clears what the
 * previous one left in process-wide state (the application DataKit keeps, the crash handler and
 * crash folder, the default EventBus and its subscribers, the emoji table read from the files, the
 * face cluster's database, its producer's done flag and the started cluster client).
 */
public class FreshProcessPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        DataKit.applicationContext = null;
        Thread.setDefaultUncaughtExceptionHandler(null);
        app.crash.SdkState.initialized = false;
        clear(app.crash.CommonUtils.class, "crashCollectorDir");
        clear(de.greenrobot.event.EventBus.class, "defaultInstance");
        clear(com.talvetra.framework.utils.EmojiHelper.class, "emojiTable");
        clear(unnamed.DbManager.class, "instance");
        unnamed.ClusterWorker.paused2 = false;
        try {
            Field started = unnamed.ClusterClientTask.class.getDeclaredField("started");
            started.setAccessible(true);
            started.set(unnamed.ClusterClientTask.getInstance(), false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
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
