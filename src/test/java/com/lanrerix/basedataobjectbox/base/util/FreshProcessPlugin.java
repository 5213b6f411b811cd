package com.lanrerix.basedataobjectbox.base.util;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * On a device each start of the app is a new process. Robolectric keeps one JVM for many tests,
 * each with a new Application: before each test's Application is created, this clears what the
 * previous one left in process-wide state (the application DataKit keeps, the crash handler and
 * crash folder, the default EventBus and its subscribers, the emoji table read from the files).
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
