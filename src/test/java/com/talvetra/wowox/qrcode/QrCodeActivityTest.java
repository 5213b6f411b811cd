package com.talvetra.wowox.qrcode;

import com.talvetra.wowox.publish.view.ChatSelectImageFragmentTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talvetra.business_feed.view.FeedListViewTest;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.base.WowoBaseApplication;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.mmhttp.server.ApiStore;
import com.talvetra.wowox.R;
import com.talvetra.wowox.main.MainActivity;
import com.talvetra.wowox.qrcode.view.QrCodeActivity;
import com.talvetra.wowox.qrcode.view.QrCodeScanFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import unnamed.HttpRequest;
import unnamed.QrCodeScanner;
import unnamed.UserCardDialog;

/** Scanning a friend's code: the friend header's scan button, the album image, and the card it brings. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeActivityTest {

    private static final Uri PICKED = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");

    private ApiServer server;
    private WowoBaseApplication app;

    @Before
    public void setUp() throws Exception {
        app = WowoAppHelper.getWowoApp();
        server = ApiServer.start();
        HttpRequest.init(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static File writeQrImage(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        File file = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void scanButtonOpensScannerAndAnAlbumCodeShowsItsOwnersCard() throws Exception {
        FeedListViewTest.signInAs(server, app, "13800000411");
        ApiStore.User bob = server.getStore().newUser();
        bob.nickName = "Bob";
        server.getStore().qrTokens.put("bobtoken", bob.wowoxId);
        String path = writeQrImage("https://m.scanhost.example/qr?t=bobtoken").getPath();
        // the media store: the picked image's file path, nothing for other queries
        ChatSelectImageFragmentTest.MediaProvider.answer = uri -> {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if (uri.equals(PICKED)) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        };
        Robolectric.buildContentProvider(ChatSelectImageFragmentTest.MediaProvider.class).create(MediaStore.AUTHORITY);

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra(MainActivity.KEY_GOTO_TABLE, 1)).setup().get();
        await(() -> main.findViewById(R.id.friendScan) != null);
        main.findViewById(R.id.friendScan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(QrCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(QrCodeScanner.REQUEST_CODE, scan.requestCode);

        QrCodeActivity qr = Robolectric.buildActivity(QrCodeActivity.class, scan.intent).setup().get();
        QrCodeScanFragment scanner = null;
        for (Fragment f : qr.getSupportFragmentManager().getFragments()) {
            if (f instanceof QrCodeScanFragment) {
                scanner = (QrCodeScanFragment) f;
            }
        }
        scanner.requireView().findViewById(R.id.scan_album_btn).performClick();
        Intent pick = shadowOf(qr).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(qr).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PICKED));
        await(qr::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());

        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(qr).getResultIntent());
        await(() -> ShadowDialog.getLatestDialog() instanceof UserCardDialog);
        assertEquals("Bob", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.userName)).getText().toString());
    }
}
