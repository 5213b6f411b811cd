package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;

import java.io.Serializable;

/**
 * One navigation built by Router.build(path): the extras and flags it carries, then
 * navigation(...) opens the screen of the path (an activity is started, a fragment is created
 * and returned). A path that no screen has is reported as lost and gives null.
 */
public class RouteRequest {

    private final String path;
    private final Bundle extras = new Bundle();
    private int flags = 0;
    private int enterAnim = -1;
    private int exitAnim = -1;

    RouteRequest(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Bundle getExtras() {
        return extras;
    }

    public RouteRequest withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public RouteRequest withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public RouteRequest withLong(String key, long value) {
        extras.putLong(key, value);
        return this;
    }

    public RouteRequest withBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public RouteRequest withParcelable(String key, Parcelable value) {
        extras.putParcelable(key, value);
        return this;
    }

    public RouteRequest withSerializable(String key, Serializable value) {
        extras.putSerializable(key, value);
        return this;
    }

    public RouteRequest withFlags(int flag) {
        this.flags |= flag;
        return this;
    }

    public RouteRequest withTransition(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return this;
    }

    public Object navigation() {
        return navigation(null, -1);
    }

    public Object navigation(Context context) {
        return navigation(context, -1);
    }

    /**
     * A requestCode >= 0 with an Activity context starts the screen for a result.
     */
    public Object navigation(Context context, int requestCode) {
        RouteMeta meta = Router.find(path);
        if (meta == null) {
            Router.reportLost(path);
            return null;
        }
        Context current = context == null ? Router.getContext() : context;
        if (Router.isDebug()) {
            Log.d("Router", "navigation " + path + " -> " + meta.getDestination().getName());
        }
        if (meta.getType() == RouteType.ACTIVITY) {
            Intent intent = new Intent(current, meta.getDestination());
            intent.putExtras(extras);
            intent.addFlags(flags);
            if (!(current instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (requestCode >= 0 && current instanceof Activity) {
                ((Activity) current).startActivityForResult(intent, requestCode);
            } else {
                current.startActivity(intent);
            }
            if (enterAnim != -1 && exitAnim != -1 && current instanceof Activity) {
                ((Activity) current).overridePendingTransition(enterAnim, exitAnim);
            }
            return null;
        }
        if (meta.getType() == RouteType.FRAGMENT) {
            try {
                Object fragment = meta.getDestination().getConstructor().newInstance();
                if (fragment instanceof androidx.fragment.app.Fragment) {
                    ((androidx.fragment.app.Fragment) fragment).setArguments(extras);
                } else if (fragment instanceof android.app.Fragment) {
                    ((android.app.Fragment) fragment).setArguments(extras);
                }
                return fragment;
            } catch (Exception e) {
                Log.e("Router", "Fragment of " + path + " can't be created", e);
                return null;
            }
        }
        return null;
    }
}
