package com.talvetra.wowox;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import com.galravan.photon.push.server.PushServer;
import com.mm.rifle.collector.CrashCollectorServer;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.wowo.im.server.ImServer;

import unnamed.Router;

/**
 * The app's start under Robolectric: starts the stand-in servers (API, IM, push, crash collector), creates the
 * Application named in the manifest, opens the launcher (the launch page, "/app/splash") or the
 * screen that a route or a goto_info names, through the app's own router, follows the screens
 * that it opens, prints the shown screen's view tree with its texts and writes a PNG of it.
 *
 *   mvn -B test -Dtest=StartApp [-Dstart.route=/app/main] [-Dstart.goto='[t|goto_x|{}]'] [-Dstart.png=file]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static final List<Runnable> stops = new ArrayList<>();
    public static ApiServer api;

    /**
     * The stand-in servers (stubs/), each on a free loopback port, started before the Application
     * is created so that the settings they set (the API base URL, the IM and push addresses, the
     * crash collector) are the ones the app reads.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        api = ApiServer.start();
        stops.add(api::stop);
        System.out.println("== API server " + api.getBaseUrl());
        ImServer im = new ImServer(api.getStore());
        System.out.println("== IM server 127.0.0.1:" + im.start(0));
        stops.add(im::stop);
        api.setImServer(im); // other users' comments, likes and friend requests come as IM notices
        PushServer push = new PushServer();
        System.out.println("== push server 127.0.0.1:" + push.start(0));
        stops.add(() -> {
            try {
                push.stop();
            } catch (java.io.IOException ignored) {
            }
        });
        CrashCollectorServer crash = new CrashCollectorServer();
        String collector = "http://127.0.0.1:" + crash.start(0);
        System.setProperty("rifle.collector", collector);
        stops.add(crash::stop);
        System.out.println("== crash collector " + collector);
    }

    @AfterClass
    public static void stopServers() {
        for (Runnable stop : stops) {
            stop.run();
        }
        stops.clear();
    }

    @Test
    public void start() throws Exception {
        Activity shown = launch(RuntimeEnvironment.getApplication(),
                System.getProperty("start.route"), System.getProperty("start.goto"));
        assertNotNull("no screen was opened", shown);
        System.out.println("== screen " + shown.getClass().getName());
        View root = shown.getWindow().getDecorView();
        System.out.print(viewTree(root));
        String png = System.getProperty("start.png",
                new File(System.getProperty("buildDir", "target"), "start-screen.png").getPath());
        writePng(root, new File(png));
        System.out.println("== png " + new File(png).getAbsolutePath());
    }

    /**
     * Opens the launcher, or the screen of a route, or TransferAvtivity ("/app/transfer") with a
     * goto_info; then follows the screens that each one opens, and returns the last one.
     */
    static Activity launch(Application app, String route, String gotoInfo) throws Exception {
        runStartedServices(app);
        Intent intent;
        if (route != null && !route.isEmpty()) {
            Router.getInstance().build(route).navigation(app);
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                System.out.println("== route " + route + ": no screen (the router reports it lost)");
            }
        } else if (gotoInfo != null && !gotoInfo.isEmpty()) {
            Router.getInstance().build("/app/transfer").withString("goto_info", gotoInfo).navigation(app);
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                System.out.println("== route /app/transfer: no screen (the router reports it lost)");
            }
        } else {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        Activity shown = null;
        for (int i = 0; intent != null && i < 10; i++) {
            if (intent.getComponent() == null) {
                // an implicit intent (another app's screen, e.g. the system's): no screen of this app
                System.out.println("== intent " + intent + ": not a screen of this app");
                intent = shadowOf(app).getNextStartedActivity();
                continue;
            }
            System.out.println("== open " + intent.getComponent().getClassName() + " " + intent.getExtras());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            if (!activity.isFinishing()) {
                shown = activity;
            }
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
        return shown;
    }

    /**
     * Robolectric only records startService: each service the Application started is created and
     * started here with its intent (and any service those start in turn), as the system would.
     */
    static void runStartedServices(Application app) throws Exception {
        Intent intent;
        for (int i = 0; i < 20 && (intent = shadowOf(app).getNextStartedService()) != null; i++) {
            System.out.println("== service " + intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Service> type =
                    (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(type, intent).create().startCommand(0, i + 1);
        }
    }

    static String viewTree(View root) {
        StringBuilder out = new StringBuilder();
        append(out, root, 0);
        return out.toString();
    }

    private static void append(StringBuilder out, View view, int depth) {
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                out.append(" #").append(view.getId());
            }
        }
        out.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        if (view.getVisibility() != View.VISIBLE) {
            out.append(view.getVisibility() == View.GONE ? " gone" : " invisible");
        }
        if (view instanceof TextView) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                append(out, group.getChildAt(i), depth + 1);
            }
        }
    }

    static void writePng(View root, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
