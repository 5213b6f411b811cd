package com.talvetra.wowox.publish.view;

import static com.talvetra.testing.Wait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.talvetra.business_feed.view.FeedListViewTest;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.image.bean.Video;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.mmhttp.server.ApiStore;
import com.talvetra.wowox.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import unnamed.HttpRequest;

/**
 * The camera as the app reaches it: publish's media button opens the media screen, its camera tab
 * (RecordFragment) previews, holding the record button records a video for the preview screen,
 * the switch button turns to the front camera, and the preview's confirm has the publish screen
 * send the video with its cover.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordFragmentTest {

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(id, info);
    }

    private static Camera camera(Object presenter) {
        Object recorder = ReflectionHelpers.getField(presenter, "recorder");
        Object source = recorder == null ? null : ReflectionHelpers.getField(recorder, "source");
        Object controller = source == null ? null : ReflectionHelpers.callInstanceMethod(source, "getCamera");
        return controller == null ? null : ReflectionHelpers.getField(controller, "camera");
    }

    private ApiServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test(timeout = 60000)
    public void theCameraTabRecordsAVideoSwitchesToTheFrontCameraAndTheVideoIsPublished() throws Exception {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        server = ApiServer.start();
        HttpRequest.init(WowoAppHelper.getWowoApp());
        FeedListViewTest.signInAs(server, WowoAppHelper.getWowoApp(), "13800000091");
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
        publish.findViewById(R.id.carContentOperateMedia).performClick();
        Intent opened = shadowOf(publish).getNextStartedActivity();
        PublishMediasActivity medias = Robolectric.buildActivity(PublishMediasActivity.class, opened).setup().get();
        medias.findViewById(R.id.camera).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));

        RecordFragment fragment = null;
        for (Fragment f : medias.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecordFragment) {
                fragment = (RecordFragment) f;
            }
        }
        SurfaceView surface = fragment.requireView().findViewById(R.id.surface);
        SurfaceHolder holder = surface.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 720, 1280);
        }
        Object presenter = ReflectionHelpers.getField(fragment, "presenter");
        await(() -> camera(presenter) != null && shadowOf(camera(presenter)).isPreviewing());
        Camera camera = camera(presenter);

        ShadowActivity.IntentForResult preview = RecordActivityTest.holdToRecord(
                fragment.requireView().findViewById(R.id.recorder_button), camera, medias, () -> { });
        Video video = preview.intent.getParcelableExtra("EXTRA_KEY_VIDEO_DATA");
        assertTrue(new File(video.path).length() > 0);

        fragment.requireView().findViewById(R.id.btnSwitch).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera(presenter)).isPreviewing());

        // the preview's confirm hands the video to the publish screen, which sends it with its cover
        // (the device's decoder reads it as a 320x240, 4 s video and gives its middle frame)
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addFrame(video.path, 2_000_000L, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        VideoPreviewActivity shown = Robolectric.buildActivity(VideoPreviewActivity.class, preview.intent).setup().get();
        shown.findViewById(R.id.previewConfirm).performClick();
        shadowOf(medias).receiveResult(preview.intent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
        shadowOf(publish).receiveResult(opened, shadowOf(medias).getResultCode(), shadowOf(medias).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, publish.findViewById(R.id.carContentImage).getVisibility());
        publish.findViewById(R.id.toolbarNextText).performClick();
        await(() -> !server.getStore().feeds.isEmpty());
        ApiStore.Feed feed = server.getStore().feeds.get(0);
        assertEquals(1, feed.type);
        // public, as the privacy switch was left (the media type is no permission: 2 would be "only me")
        assertEquals(0, feed.permission);
        String guid = feed.guids.get(0).getAsJsonObject().get("imageId").getAsString();
        assertEquals(new File(video.path).length(), server.getStore().files.get(guid).length);
        assertTrue(server.getStore().images.containsKey(feed.poster));
    }
}
