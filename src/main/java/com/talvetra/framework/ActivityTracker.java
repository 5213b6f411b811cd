/*
 * Follows activities through Application lifecycle callbacks once register is called on the shared
 * instance. Creating an activity appends it to an ordered list, and destroying it removes it. A
 * count of started activities sets the foreground flag, and when that count crosses zero it
 * notifies WowoImManager and FaceClusterManager. The latest created or resumed activity stays
 * current until that same activity pauses. Callers can finish every listed activity, or every one
 * except a given class.
 */
package com.talvetra.framework;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.talvetra.framework.im.main.WowoImManager;
import com.talvetra.wwutil.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.FaceClusterManager;

public class ActivityTracker {

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static ActivityTracker instance;

    /**
     * Number of activities started and not yet stopped; zero means the app is in the background.
     */
    public int startedCount = 0;

    // 记录APP前后台状态
    private boolean isForeground = false;

    private Activity currentActivity;

    /**
     * Wall-clock milliseconds of the first getInstance call, because the constructor runs only
     * then.
     */
    private long createTime;

    /**
     * Kept in creation order with the most recent last; addActivity moves a repeated entry to the
     * end.
     */
    private List<Activity> activities;

    private ActivityTracker() {
        createTime = System.currentTimeMillis();
        activities = new ArrayList<Activity>();
    }

    /**
     * The fast path skips the lock once the instance is set, and the second null check under the
     * class lock stops two threads from both constructing it.
     */
    public static ActivityTracker getInstance() {
        if (null != instance) {
            return instance;
        }
        synchronized (ActivityTracker.class) {
            if (instance == null) {
                instance = new ActivityTracker();
            }
        }
        return instance;
    }

    public void register(Application context) {
        context.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }


    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStopped(Activity activity) {
            // A stop with no matching start leaves the count at zero rather than negative, and the
            // zero check below still runs in that case.
            if (startedCount > 0) {
                startedCount--;
            }
            if (startedCount == 0) {
                //切到后台
                isForeground = false;
                WowoImManager.instance.onBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Clears only when the paused activity matches by hashCode, so pausing an activity
            // that is no longer current leaves the current one in place.
            if (null != currentActivity && null != activity
                    && currentActivity.hashCode() == activity.hashCode()) {
                currentActivity = null;
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            removeActivity(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            addActivity(activity);
            currentActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Example: A starts (0 to 1, foreground fires), B starts (2), A stops (1), B stops (0,
            // background fires).
            if (0 == startedCount) {
                //切到前台
                isForeground = true;
                WowoImManager.instance.onForeground();
                /** 调用SDK的onResume方法 **/
                FaceClusterManager.getInstance().onResume();
            }
            ++startedCount;
        }
    };


    public void removeActivity(Activity activity) {
        if (null != activity && null != activities) {
            if (activities.contains(activity)) {
                activities.remove(activity);
            }
        }
    }

    public void finishActivity(Activity activity) {
        if (null == activity) {
            return;
        }
        // Removed from the list at once, so the later destroy callback finds nothing to remove.
        activity.finish();
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    public void addActivity(Activity activity) {
        if (activities == null) {
            activities = new ArrayList<Activity>();
        }
        if (!activities.contains(activity)) {
            activities.add(activity);
        } else {
            activities.remove(activity);
            activities.add(activity);
        }
    }

    public void finishActivitiesExcept(Class except) {
        if (CollectionUtils.isEmpty(activities)) {
            return;
        }
        // 倒序遍历，finishActivity 会从列表中移除元素
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            // Compares the exact runtime class with equals, so subclasses of except are finished
            // too.
            if (null != activity && !activity.getClass().equals(except)) {
                finishActivity(activity);
            }
        }
    }

    public void finishAllActivities() {
        // No class equals null, so every listed activity is finished.
        finishActivitiesExcept(null);
    }

    public int getActivityCount() {
        return activities != null ? activities.size() : 0;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isForeground() {
        return isForeground;
    }
}
