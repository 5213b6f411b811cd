package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.talvetra.business_feed.R;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.image.bean.Video;
import com.talvetra.framework.player.IjkVideoPlayer;
import com.talvetra.framework.player.IjkVideoPlayerTest;
import com.talvetra.framework.player.VideoPlayer;
import com.talvetra.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** "/app/videoPlayer": a feed's video plays full screen, and save puts it in the album. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    private HttpServer cdn;
    private byte[] video;

    @Before
    public void setUp() throws Exception {
        video = Files.readAllBytes(IjkVideoPlayerTest.mp4().toPath());
        cdn = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cdn.createContext("/wowox_video/", exchange -> {
            exchange.sendResponseHeaders(200, video.length);
            exchange.getResponseBody().write(video);
            exchange.close();
        });
        cdn.start();
    }

    @After
    public void tearDown() {
        cdn.stop(0);
    }

    @Test
    public void theFeedVideoPlaysAndSaveDownloadsItIntoTheAlbum() throws Exception {
        Video clip = new Video();
        clip.displayName = "poster1";
        clip.path = "http://127.0.0.1:" + cdn.getAddress().getPort() + "/wowox_video/ab/cd/abcd01.mp4";
        Router.getInstance().build("/app/videoPlayer")
                .withParcelable("EXTRA_KEY_VIDEO_DATA", clip)
                .withInt("preview_type", 2)
                .navigation(WowoAppHelper.getWowoApp());
        Intent started = shadowOf(WowoAppHelper.getWowoApp()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<VideoPlayerActivity> screen = Robolectric.buildActivity(VideoPlayerActivity.class, started).setup();

        IjkVideoPlayer player = IjkVideoPlayer.getInstance();
        Wait.await(() -> player.getPlayState() == VideoPlayer.STATE_PLAYING);
        assertEquals(2500, player.getDuration());

        screen.get().findViewById(R.id.videoDownload).performClick();
        File saved = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "wowox"), "abcd01.mp4");
        Wait.await(saved::exists);
        assertArrayEquals(video, Files.readAllBytes(saved.toPath()));

        screen.pause();
        assertEquals(VideoPlayer.STATE_IDLE, player.getPlayState());
    }

    @Test
    public void saveOfAVideoTheServerNoLongerHasFailsAndPutsNothingInTheAlbum() throws Exception {
        Video clip = new Video();
        clip.displayName = "poster2";
        clip.path = "http://127.0.0.1:" + cdn.getAddress().getPort() + "/gone/abcd02.mp4";
        Router.getInstance().build("/app/videoPlayer")
                .withParcelable("EXTRA_KEY_VIDEO_DATA", clip)
                .withInt("preview_type", 2)
                .navigation(WowoAppHelper.getWowoApp());
        VideoPlayerActivity screen = Robolectric.buildActivity(VideoPlayerActivity.class,
                shadowOf(WowoAppHelper.getWowoApp()).getNextStartedActivity()).setup().get();

        screen.findViewById(R.id.videoDownload).performClick();
        Wait.await(() -> ShadowToast.getLatestToast() != null && "保存失败".equals(((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(com.talvetra.wwutil.R.id.tosat_msg)).getText().toString()));
        assertFalse(new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "wowox"), "abcd02.mp4").exists());
    }
}
