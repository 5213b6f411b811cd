package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.talvetra.business_feed.view.FeedListViewTest;
import com.talvetra.business_mine.widget.ProfileActivity;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.bean.UploadResult;
import com.talvetra.framework.image.bean.Video;
import com.talvetra.framework.player.IjkVideoPlayer;
import com.talvetra.framework.player.IjkVideoPlayerTest;
import com.talvetra.framework.player.VideoPlayer;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.mmhttp.server.ApiStore;
import com.talvetra.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** Feed videos are preloaded through the proxy into its cache from the API stand-in's video host, and then play. */
@RunWith(RobolectricTestRunner.class)
public class VideoPreloaderTest {
    private ApiServer server;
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
        server = ApiServer.start();
        HttpRequest.init(WowoAppHelper.getWowoApp());
        VideoPreloader.getInstance().addPreloadListener(listener);
    }

    @After
    public void tearDown() {
        VideoPreloader.getInstance().removePreloadListener(listener);
        server.stop();
    }

    @Test
    public void myVideoFeedIsPreloadedOnWifiWhenMyProfileListsItAndPlays() throws Exception {
        ApiStore.User me = FeedListViewTest.signInAs(server, WowoAppHelper.getWowoApp(), "13800000621");
        // the video as publishing uploads it, in a feed of mine
        AtomicReference<String> guid = new AtomicReference<>();
        UploadHelper.INSTANCE.uploadVideo(new Video(IjkVideoPlayerTest.mp4().getPath()), new VideoUploadCallback() {
            @Override
            public void onProgress(long current, long total) {
            }

            @Override
            public void onSuccess(UploadResult result) {
                guid.set(result.guid);
            }

            @Override
            public void onError(Exception e) {
            }
        });
        Wait.await(() -> guid.get() != null);
        ApiStore.Feed feed = FeedListViewTest.addFeed(server, me, "by the lake", 1000);
        JsonObject video = new JsonObject();
        video.addProperty("imageId", guid.get());
        feed.guids.add(video);
        ConnectivityManager connectivity = (ConnectivityManager) WowoAppHelper.getWowoApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        Router.getInstance().build("/mine/profile").withString("user.info.wowo.id", me.wowoxId).navigation(WowoAppHelper.getWowoApp());
        Robolectric.buildActivity(ProfileActivity.class, shadowOf(WowoAppHelper.getWowoApp()).getNextStartedActivity()).setup();
        Wait.await(() -> !events.isEmpty());

        Uri uri = Uri.parse(server.getBaseUrl() + "/wowox_video/" + guid.get().substring(0, 2) + "/"
                + guid.get().substring(2, 4) + "/" + guid.get() + ".mp4");
        assertEquals("done " + uri + " 216", events.get(0));
        assertEquals(1, VideoPreloader.getInstance().getCacheStatus(uri));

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
        Uri uri = Uri.parse(WowoAppHelper.getVideoUrl("zzyy02"));
        VideoPreloader.getInstance().preloadUrls(Collections.singletonList(uri.toString()));
        Wait.await(() -> !events.isEmpty());

        assertEquals("error " + uri, events.get(0));
        assertEquals(0, VideoPreloader.getInstance().getCacheStatus(uri));
    }
}
