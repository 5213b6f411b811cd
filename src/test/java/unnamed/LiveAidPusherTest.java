package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvetra.baseutil.SimpleMediaLogsUpload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveAidPusherTest {

    /** A provider whose counters stay at zero while its encoder reports ready (stat 4115 = 256). */
    private static StatsProvider stalledProvider() {
        return (StatsProvider) Proxy.newProxyInstance(StatsProvider.class.getClassLoader(),
                new Class[]{StatsProvider.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "computeStat":
                            return (Integer) args[0] == 4115 ? 256L : 0L;
                        case "getName2":
                            return "room-7";
                        case "toString":
                            return "stats";
                        case "formatStat":
                        case "getSummary":
                        case "getStatusText":
                            return "0";
                    }
                    Class<?> type = method.getReturnType();
                    return type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : null;
                });
    }

    @Test
    public void reportsStartWatchStallAndStop() {
        final List<String> lines = new ArrayList<>();
        LiveAidPusher pusher = new LiveAidPusher("live");
        pusher.setLogsUpload(new SimpleMediaLogsUpload() {
            @Override
            public void upload3(String publisherType, String type, String log) {
                lines.add(type + " " + log);
            }
        });
        pusher.setStats(stalledProvider());
        pusher.start();
        assertEquals(1, lines.size());
        assertTrue(lines.get(0), lines.get(0).startsWith("v2.pushLiveAidStart {"));
        assertTrue(lines.get(0), lines.get(0).contains(",room-7,"));

        StatsProvider stats = stalledProvider();
        pusher.onMessage(BaseStatPusher.MSG_WATCH, 0, stats);
        assertEquals(2, lines.size());
        assertTrue(lines.get(1).startsWith("v2.pushLiveAidWatch {"));
        // the second report in a row without new samples is a stall
        pusher.onMessage(BaseStatPusher.MSG_WATCH, 0, stats);
        assertEquals("v2.pushBitrateChange 1", lines.get(3));

        pusher.stop();
        assertEquals(5, lines.size());
        assertTrue(lines.get(4), lines.get(4).startsWith("v2.pushLiveAidStop {"));
        assertTrue(lines.get(4), lines.get(4).contains(",room-7,"));
    }
}
