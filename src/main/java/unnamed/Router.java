package unnamed;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.routes.ARouter$$Root$$app;
import com.alibaba.android.arouter.routes.ARouter$$Root$$businessfeed;
import com.alibaba.android.arouter.routes.ARouter$$Root$$businessfriend;
import com.alibaba.android.arouter.routes.ARouter$$Root$$businessmessage;
import com.alibaba.android.arouter.routes.ARouter$$Root$$businessmine;
import com.alibaba.android.arouter.routes.ARouter$$Root$$businesssetting;
import com.alibaba.android.arouter.routes.ARouter$$Root$$framework;
import com.alibaba.android.arouter.routes.ARouter$$Root$$wowochat;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's page router. Every screen with a route path is listed in the route tables
 * (com.alibaba.android.arouter.routes.ARouter$$Root$$module -> ARouter$$Group$$group); a path is
 * "/group/name", and a group's table is loaded the first time one of its paths is asked for.
 * Usage: Router.getInstance().build("/app/main").withInt("goto.table", 0).navigation(context).
 */
public class Router {

    private static final String TAG = "Router";
    private static final Router instance = new Router();

    /** group name -> table of that group, from the module roots. */
    private static final Map<String, Class<? extends IRouteGroup>> groupIndex = new HashMap<>();
    /** path -> route, filled from the group tables as they are loaded. */
    private static final Map<String, RouteMeta> routes = new HashMap<>();

    private static volatile boolean debug = false;
    private static volatile boolean trace = false;
    private static Context appContext;

    private Router() {
    }

    public static Router getInstance() {
        return instance;
    }

    public static void enableDebug() {
        debug = true;
    }

    public static void enableTrace() {
        trace = true;
    }

    public static synchronized void init(Application application) {
        appContext = application;
        groupIndex.clear();
        routes.clear();
        IRouteRoot[] roots = {
                new ARouter$$Root$$app(),
                new ARouter$$Root$$framework(),
                new ARouter$$Root$$wowochat(),
                new ARouter$$Root$$businessfeed(),
                new ARouter$$Root$$businessfriend(),
                new ARouter$$Root$$businessmessage(),
                new ARouter$$Root$$businessmine(),
                new ARouter$$Root$$businesssetting(),
        };
        for (IRouteRoot root : roots) {
            root.loadInto(groupIndex);
        }
        if (debug) {
            Log.d(TAG, "Router init, groups " + groupIndex.keySet());
        }
    }

    static Context getContext() {
        return appContext;
    }

    public RouteRequest build(String path) {
        return new RouteRequest(path);
    }

    /**
     * The route of a path, loading its group's table on first use; null when no screen has it.
     */
    static synchronized RouteMeta find(String path) {
        if (path == null || !path.startsWith("/")) {
            return null;
        }
        RouteMeta meta = routes.get(path);
        if (meta != null) {
            return meta;
        }
        int end = path.indexOf('/', 1);
        if (end <= 1) {
            return null;
        }
        String group = path.substring(1, end);
        Class<? extends IRouteGroup> table = groupIndex.remove(group);
        if (table == null) {
            return null;
        }
        try {
            table.getConstructor().newInstance().loadInto(routes);
        } catch (Exception e) {
            Log.e(TAG, "Route table of group [" + group + "] can't be loaded", e);
            return null;
        }
        return routes.get(path);
    }

    static void reportLost(String path) {
        String message = "There's no route matched! path = [" + path + "]";
        if (trace) {
            Log.w(TAG, message, new Throwable());
        } else {
            Log.w(TAG, message);
        }
    }

    static boolean isDebug() {
        return debug;
    }
}
