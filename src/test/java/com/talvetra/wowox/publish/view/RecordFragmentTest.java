package com.talvetra.wowox.publish.view;

import static com.talvetra.testing.Wait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.business_feed.view.FeedListViewTest;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.album.model.Photo;
import com.talvetra.framework.album.view.ImagePreviewActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import unnamed.HttpRequest;
import unnamed.PublishViewModel;
import unnamed.TaskRunner;

/**
 * The camera as the app reaches it: publish's media button opens the media screen, its camera tab
 * (RecordFragment) previews, holding the record button records a video for the preview screen,
 * the switch button turns to the front camera, and the preview's confirm has the publish screen
 * send the video with its cover. A tap takes a photo that the photo preview confirms into the
 * publish; a camera refused for good has the media screen guide to the settings, also when it
 * reopens on the camera tab.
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
    private Intent opened;
    private PublishMediasActivity medias;
    private ActivityController<PublishMediasActivity> mediasController;

    /** Publish's media button opens the media screen (on the page it was left on) and its camera tab is shown. */
    private RecordFragment openCameraTab(PublishActivity publish) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        publish.findViewById(R.id.carContentOperateMedia).performClick();
        opened = shadowOf(publish).getNextStartedActivity();
        mediasController = Robolectric.buildActivity(PublishMediasActivity.class, opened).setup();
        medias = mediasController.get();
        medias.findViewById(R.id.camera).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        for (Fragment f : medias.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecordFragment) {
                return (RecordFragment) f;
            }
        }
        return null;
    }

    /** The device creates the camera tab's surface: the camera opens and previews. */
    private static Camera preview(RecordFragment fragment) throws Exception {
        SurfaceView surface = fragment.requireView().findViewById(R.id.surface);
        SurfaceHolder holder = surface.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 720, 1280);
        }
        Object presenter = ReflectionHelpers.getField(fragment, "presenter");
        await(() -> camera(presenter) != null && shadowOf(camera(presenter)).isPreviewing());
        return camera(presenter);
    }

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
        RecordFragment fragment = openCameraTab(publish);
        Camera camera = preview(fragment);
        Object presenter = ReflectionHelpers.getField(fragment, "presenter");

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

    @Test(timeout = 60000)
    public void aPhotoTakenOnTheCameraTabIsPreviewedAndConfirmedIntoThePublish() throws Exception {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
        RecordFragment fragment = openCameraTab(publish);
        preview(fragment);

        // a tap takes a photo, which opens the photo preview
        View button = fragment.requireView().findViewById(R.id.recorder_button);
        RecordActivityTest.touch(button, MotionEvent.ACTION_DOWN);
        RecordActivityTest.touch(button, MotionEvent.ACTION_UP);
        await(() -> shadowOf(medias).peekNextStartedActivity() != null);
        Intent shown = shadowOf(medias).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), shown.getComponent().getClassName());
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, shown).setup().get();

        // its confirm hands the photo to the media screen, which gives it to the publish
        preview.findViewById(com.talvetra.framework.R.id.send_btn).performClick();
        shadowOf(medias).receiveResult(shown, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertTrue(medias.isFinishing());
        shadowOf(publish).receiveResult(opened, shadowOf(medias).getResultCode(), shadowOf(medias).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        List<Photo> photos = ViewModelProviders.of(publish).get(PublishViewModel.class).getContentLiveData().getData().getPhotos();
        assertEquals(1, photos.size());
        assertTrue(new File(photos.get(0).path).length() > 0);
        assertEquals(1, ((RecyclerView) publish.findViewById(R.id.carContentImage)).getAdapter().getItemCount());
    }

    @Test(timeout = 60000)
    public void theCameraRefusedForGoodLeavesTheMediaScreenThatReopensOnItWithTheSettingsGuide() throws Exception {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
        // the second visit opens on the camera tab, where the first was left
        for (int visit = 0; visit < 2; visit++) {
            openCameraTab(publish);
            // the system refuses the camera tab's request for good: no rationale is shown any more
            ShadowActivity.PermissionsRequest asked = shadowOf(medias).getLastRequestedPermission();
            medias.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            shadowOf(Looper.getMainLooper()).idle();
            Dialog guide = ShadowDialog.getLatestDialog();
            assertTrue(guide.isShowing());
            assertEquals("权限申请", ((TextView) guide.findViewById(com.talvetra.framework.R.id.title)).getText().toString());
            guide.findViewById(com.talvetra.framework.R.id.cancle).performClick();
            assertTrue(medias.isFinishing());
        }
    }

    /** Holds every worker of the camera's task level until release counts down; returns once all four hold. */
    private static void holdWorkers(CountDownLatch release) throws InterruptedException {
        final CountDownLatch holding = new CountDownLatch(4);
        for (int i = 0; i < 4; i++) {
            TaskRunner.execute(2, () -> {
                holding.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        holding.await();
    }

    @Test(timeout = 60000)
    public void theCameraPreviewsAgainWhenTheMediaScreenResumesBeforeThePausedCameraIsReleased() throws Exception {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
        RecordFragment fragment = openCameraTab(publish);
        preview(fragment);
        Object presenter = ReflectionHelpers.getField(fragment, "presenter");

        // the user leaves the app and comes straight back, before the camera's worker gets to the pause
        CountDownLatch busy = new CountDownLatch(1);
        holdWorkers(busy);
        mediasController.pause().resume();
        busy.countDown();
        // once four new tasks hold the workers, the pause's and the resume's tasks have both run
        CountDownLatch done = new CountDownLatch(1);
        holdWorkers(done);
        done.countDown();

        Camera camera = camera(presenter);
        assertTrue(camera != null && shadowOf(camera).isPreviewing());
    }
}
