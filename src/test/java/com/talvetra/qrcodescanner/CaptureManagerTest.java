package com.talvetra.qrcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Scanning a QR code: the scanner's view gets camera frames (Robolectric's camera stands in for
 * the device) and the capture manager returns what it decodes.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureManagerTest {

    private Activity activity;
    private DecoratedBarcodeView view;
    private CaptureManager manager;
    private final List<ScanResult> results = new ArrayList<>();
    private int possibleCalls = 0;
    private boolean takeResults = true;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new DecoratedBarcodeView(activity);
        activity.setContentView(view);
        manager = new CaptureManager(activity, view);
        manager.initialize(activity.getIntent(), null);
        manager.setResultCallback(new ResultCallback() {
            @Override
            public void onPossiblePoints(List<ResultPoint> points) {
                possibleCalls++;
            }

            @Override
            public boolean onResult(ScanResult result) {
                results.add(result);
                return takeResults;
            }
        });
        manager.resume();
        manager.start();
    }

    @Test
    public void aFrameWithAQrCodeIsDecodedAndReturnedToTheCaller() throws Exception {
        Camera camera = openedCamera();
        shadowOf(camera).invokePreviewCallback(frameOf(camera, "wowox://card/u42"));

        assertEquals(1, results.size());
        assertEquals("wowox://card/u42", results.get(0).getText());
        assertEquals(BarcodeFormat.QR_CODE, results.get(0).getBarcodeFormat());

        manager.decodeSuccess(results.get(0));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("wowox://card/u42", shadowOf(activity).getResultIntent().getStringExtra(CaptureManager.SCAN_RESULT));
        assertNull("decodeSuccess lets the camera go", openedCamera());
    }

    @Test
    public void aRefusedResultKeepsScanningAndATakenOneStopsIt() throws Exception {
        Camera camera = openedCamera();
        byte[] empty = new byte[frameSize(camera)];
        shadowOf(camera).invokePreviewCallback(empty);
        assertEquals(0, results.size());
        assertEquals(1, possibleCalls);

        takeResults = false;
        byte[] code = frameOf(camera, "not a card");
        shadowOf(camera).invokePreviewCallback(code);
        shadowOf(camera).invokePreviewCallback(code);
        assertEquals(2, results.size());

        takeResults = true;
        shadowOf(camera).invokePreviewCallback(code);
        shadowOf(camera).invokePreviewCallback(code);
        assertEquals(3, results.size());
    }

    @Test
    public void thePreviewIsShownOnTheSurfaceOnceItIsCreated() throws Exception {
        CameraPreview preview = (CameraPreview) view.getChildAt(0);
        for (int i = 0; i < preview.getChildCount(); i++) {
            if (preview.getChildAt(i) instanceof SurfaceView) {
                SurfaceView surface = (SurfaceView) preview.getChildAt(i);
                for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                    callback.surfaceCreated(surface.getHolder());
                }
            }
        }
        assertNotNull("the camera's preview has a surface to show on", shadowOf(openedCamera()).getPreviewDisplay());
    }

    @Test
    @Config(shadows = CaptureManagerTest.ShadowCameraWithoutPreview.class)
    public void aCameraWhosePreviewFailsToStartIsReleased() throws Exception {
        assertNull(openedCamera());
        assertTrue("the opened camera is let go", shadowOf(ShadowCameraWithoutPreview.opened).isReleased());
    }

    /** A camera that opens but whose preview can't start. */
    @Implements(Camera.class)
    public static class ShadowCameraWithoutPreview extends ShadowCamera {
        static Camera opened;

        @Implementation
        protected static Camera open() {
            opened = ShadowCamera.open();
            return opened;
        }

        @Implementation
        @Override
        protected void startPreview() {
            throw new RuntimeException("preview failed");
        }
    }

    @Test
    public void aDeniedCameraIsNotAskedForAgainOnTheResumeAfterTheDialog() throws Exception {
        manager.shutdown();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        manager = new CaptureManager(activity, view);
        manager.resume();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("the first resume asks for the camera", asked);

        manager.pause();
        manager.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        manager.resume();
        assertSame("no second request", asked, shadowOf(activity).getLastRequestedPermission());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        manager.resume();
        assertNotNull("a later grant opens the camera", openedCamera());
    }

    @Test
    public void thePreviewFramingRectIsInTheCameraFramesCoordinates() throws Exception {
        CameraPreview preview = (CameraPreview) view.getChildAt(0);
        preview.layout(0, 0, 480, 800);
        // the view's rect (90, 250, 390, 550) scaled to the 640 x 480 preview frame
        assertEquals(new Rect(120, 150, 520, 330), preview.getPreviewFramingRect());
    }

    private Camera openedCamera() throws Exception {
        CameraPreview preview = (CameraPreview) view.getChildAt(0);
        Field field = CameraPreview.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(preview);
    }

    private static int frameSize(Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        return size.width * size.height * 3 / 2;
    }

    /** An NV21 frame whose luminance plane shows the text as a QR code, dark on light. */
    private static byte[] frameOf(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int side = Math.min(size.width, size.height) * 3 / 4;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[frameSize(camera)];
        int left = (size.width - side) / 2;
        int top = (size.height - side) / 2;
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean dark = x >= left && x < left + side && y >= top && y < top + side
                        && matrix.get(x - left, y - top);
                frame[y * size.width + x] = (byte) (dark ? 10 : 235);
            }
        }
        return frame;
    }
}
