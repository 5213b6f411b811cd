// Stand-in for the Sophix hot-fix SDK (com.taobao.sophix), which no registry serves. The shell
// application: it creates the real application named by the @SophixEntry class nested in it, gives
// it the same base context, hands it onCreate/onTerminate/onLowMemory/onTrimMemory and passes it
// the activity lifecycle events that the system reports to this shell.
package com.taobao.sophix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Bundle;

import java.lang.reflect.Method;

public class SophixApplication extends Application {

    private Application realApplication;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Class<?> entry = null;
        for (Class<?> nested : getClass().getDeclaredClasses()) {
            SophixEntry annotation = nested.getAnnotation(SophixEntry.class);
            if (annotation != null) {
                entry = annotation.value();
            }
        }
        if (entry == null) {
            throw new IllegalStateException(getClass().getName() + " names no @SophixEntry application");
        }
        try {
            realApplication = (Application) entry.getDeclaredConstructor().newInstance();
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            attach.invoke(realApplication, base);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't create " + entry.getName(), e);
        }
        registerActivityLifecycleCallbacks(new Forwarder());
    }

    public Application getRealApplication() {
        return realApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        realApplication.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        realApplication.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        realApplication.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        realApplication.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        realApplication.onConfigurationChanged(newConfig);
    }

    /** Hands the shell's activity events to the callbacks that the real application registered. */
    private class Forwarder implements ActivityLifecycleCallbacks {
        private void dispatch(String name, Activity activity, Bundle state, boolean withState) {
            try {
                Method method = withState
                        ? Application.class.getDeclaredMethod(name, Activity.class, Bundle.class)
                        : Application.class.getDeclaredMethod(name, Activity.class);
                method.setAccessible(true);
                if (withState) {
                    method.invoke(realApplication, activity, state);
                } else {
                    method.invoke(realApplication, activity);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
            dispatch("dispatchActivityCreated", activity, state, true);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            dispatch("dispatchActivityStarted", activity, null, false);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            dispatch("dispatchActivityResumed", activity, null, false);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            dispatch("dispatchActivityPaused", activity, null, false);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            dispatch("dispatchActivityStopped", activity, null, false);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            dispatch("dispatchActivitySaveInstanceState", activity, state, true);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            dispatch("dispatchActivityDestroyed", activity, null, false);
        }
    }
}
