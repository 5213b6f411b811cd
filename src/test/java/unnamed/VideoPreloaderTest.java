package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.talvetra.framework.player.IjkVideoPlayer;
import com.talvetra.framework.player.IjkVideoPlayerTest;
import com.talvetra.framework.player.VideoPlayer;
import com.talvetra.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Feed videos are preloaded through the proxy into its cache, and then play. */
@RunWith(RobolectricTestRunner.class)
public class VideoPreloaderTest {
    private HttpServer cdn;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final VideoPreloader.PreloadEventListener listener = new VideoPreloader.PreloadEventListener() {
        @Override
        public void onPreloadComplete(String url, long size) {
            events.add("done " + url + " " + size);
        }

        @Override
        public void onPreloadError(String url, long size) {
            events.add("error " + url);
        }
    };

    @Before
    public void setUp() throws Exception {
        byte[] video = Files.readAllBytes(IjkVideoPlayerTest.mp4().toPath());
        cdn = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cdn.createContext("/wowox_video/ab/cd/", exchange -> {
            exchange.sendResponseHeaders(200, video.length);
            exchange.getResponseBody().write(video);
            exchange.close();
        });
        cdn.start();
        VideoPreloader.getInstance().addPreloadListener(listener);
    }

    @After
    public void tearDown() {
        VideoPreloader.getInstance().removePreloadListener(listener);
        cdn.stop(0);
    }

    private String url(String name) {
        return "http://127.0.0.1:" + cdn.getAddress().getPort() + "/wowox_video/" + name;
    }

    @Test
    public void aPreloadedVideoIsCachedAndPlays() throws Exception {
        Uri uri = Uri.parse(url("ab/cd/abcd01.mp4"));
        VideoPreloader.getInstance().preloadUrls(Collections.singletonList(uri.toString()));
        Wait.await(() -> !events.isEmpty());

        assertEquals("done " + uri + " 216", events.get(0));
        assertEquals(1, VideoPreloader.getInstance().getCacheStatus(uri));
        assertEquals(216, VideoPreloader.getInstance().getCacheInfo2(uri.getPath(),
                VideoPreloader.CachePreloadInfoType.CACHE_PRELOAD_INFO_TYPE_SIZE.ordinal()));

        IjkVideoPlayer player = IjkVideoPlayer.getInstance();
        player.setPlaying(true);
        player.play(uri);
        Wait.await(() -> player.getPlayState() == VideoPlayer.STATE_PLAYING);
        assertEquals(2500, player.getDuration());
        player.stop();
        shadowOf(Looper.getMainLooper()).idle();
        VideoPreloader.getInstance().clearCacheWithKey(uri.getPath());
    }

    @Test
    public void aVideoTheServerLacksIsReportedAndNotCached() throws Exception {
        Uri uri = Uri.parse(url("zz/yy/zzyy02.mp4"));
        VideoPreloader.getInstance().preloadUrls(Collections.singletonList(uri.toString()));
        Wait.await(() -> !events.isEmpty());

        assertEquals("error " + uri, events.get(0));
        assertEquals(0, VideoPreloader.getInstance().getCacheStatus(uri));
    }
}
