package com.mm.rifle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mm.rifle.collector.CrashCollectorServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

import app.crash.ActivityTracker;
import app.crash.JavaCrashHandler;
import app.crash.SdkState;

/**
 * Crash capture as XApplication starts it: Rifle.init, then a crash or a reported exception,
 * written to disk and sent to the stand-in collector.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RifleTest {
    private CrashCollectorServer collector;
    private Thread.UncaughtExceptionHandler previous;

    @Before
    public void setUp() throws Exception {
        collector = new CrashCollectorServer();
        collector.start(0);
        previous = Thread.getDefaultUncaughtExceptionHandler();
        // the app of an earlier test may have left its own crash handler installed
        Thread.setDefaultUncaughtExceptionHandler(null);
        SdkState.initialized = false;
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
        collector.stop();
    }

    private static UserStrategy.Builder strategy() {
        return new UserStrategy.Builder().versionName("3.0.5").versionCode("332").channel("test");
    }

    @Test
    public void anUncaughtCrashIsDumpedAndSentToTheCollector() throws Exception {
        Rifle.init(RuntimeEnvironment.getApplication(), "YOUR_APP_KEY", false, strategy().build());
        Rifle.setUserId("u1");
        Rifle.putUserKeyValue("nickName", "Ann");

        Thread crasher = new Thread(() -> {
            throw new IllegalStateException("boom", new ArithmeticException("root"));
        }, "crasher");
        crasher.start();
        crasher.join(10000);

        // a stray thread of an earlier test in the same JVM may crash into the handler too: find this one
        JSONObject files = null;
        JSONObject crashThread = null;
        for (JSONObject report : collector.getReports()) {
            JSONObject thread = new JSONArray(report.getJSONObject("files").getString("jvm.dmp")).getJSONObject(0);
            if ("crasher".equals(thread.getString("threadName"))) {
                files = report.getJSONObject("files");
                crashThread = thread;
            }
        }
        assertTrue("the crasher's report reached the collector", crashThread != null);
        assertEquals(1, crashThread.getInt("isCrashThread"));
        // the summary names the deepest cause
        assertEquals("java.lang.ArithmeticException", crashThread.getString("crashName"));
        assertEquals("root", crashThread.getString("crashMessage"));
        assertTrue(crashThread.getJSONArray("stackList").toString().contains("Caused by:"));
        JSONObject basic = new JSONObject(files.getString("basic.json"));
        assertEquals(1, basic.getInt("type"));
        assertEquals("u1", basic.getString("userId"));
        assertEquals("Ann", basic.getJSONObject("userValues").getString("nickName"));
        assertEquals("3.0.5(332)", basic.getString("appVersion"));
        assertTrue(files.getString("logs/log_1.txt").contains("|crash|java.lang.IllegalStateException: boom"));
    }

    @Test
    public void aSecondCrashOnAnotherThreadIsDumpedToo() throws Exception {
        Rifle.init(RuntimeEnvironment.getApplication(), "YOUR_APP_KEY", false, strategy().build());
        // the dump thread is waiting long before a real crash comes
        for (int i = 0; i < 100 && JavaCrashHandler.isDumpEnabled(); i++) {
            Thread.sleep(20);
        }

        for (String name : new String[]{"crasher-1", "crasher-2"}) {
            Thread crasher = new Thread(() -> {
                throw new IllegalStateException("boom " + name);
            }, name);
            crasher.start();
            crasher.join(10000);
        }

        Set<String> crashed = new HashSet<>();
        for (JSONObject report : collector.getReports()) {
            JSONObject thread = new JSONArray(report.getJSONObject("files").getString("jvm.dmp")).getJSONObject(0);
            crashed.add(thread.optString("threadName") + ": " + thread.optString("crashMessage"));
        }
        assertTrue(crashed.toString(), crashed.contains("crasher-1: boom crasher-1"));
        assertTrue(crashed.toString(), crashed.contains("crasher-2: boom crasher-2"));
    }

    @Test
    public void aReportedExceptionThatCouldNotBeSentGoesOutOnTheNextStart() throws Exception {
        Rifle.init(RuntimeEnvironment.getApplication(), "YOUR_APP_KEY", false,
                strategy().enableJavaCollector(false).build());
        collector.stop();

        Rifle.reportException(new IllegalArgumentException("bad input"));
        assertEquals(1, ActivityTracker.getPendingRecords().length);
        assertTrue(ActivityTracker.getPendingRecords()[0].contains("/exception/"));

        // the next start sends what the last run left on disk
        collector.start(0);
        SdkState.initialized = false;
        Rifle.init(RuntimeEnvironment.getApplication(), "YOUR_APP_KEY", false, strategy().build());
        assertEquals(1, collector.getReports().size());
        JSONObject basic = new JSONObject(collector.getReports().get(0).getJSONObject("files").getString("basic.json"));
        assertEquals(3, basic.getInt("type"));
        assertEquals("java.lang.IllegalArgumentException", basic.getString("exceptionName"));
        assertFalse(ActivityTracker.getPendingRecords().length > 0);
    }
}
