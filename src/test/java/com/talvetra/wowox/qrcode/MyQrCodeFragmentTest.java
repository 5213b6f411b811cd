package com.talvetra.wowox.qrcode;

import static com.talvetra.testing.Wait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.zxing.Result;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.mmhttp.server.ApiStore;
import com.talvetra.wowox.R;
import com.talvetra.wowox.hisfeed.DelHisFeedListPresenterImplTest;
import com.talvetra.wowox.qrcode.view.MyQrCodeFragment;
import com.talvetra.wowox.qrcode.view.QrCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.FileUtil;
import unnamed.HttpRequest;
import unnamed.QrCodeDecoder;
import unnamed.QrDecodeCallback;

/** My QR code: the server's code URL drawn with zxing, which the app's decoder reads back. */
@RunWith(RobolectricTestRunner.class)
public class MyQrCodeFragmentTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = ApiServer.start();
        HttpRequest.init(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Bitmap onWhiteCard(Bitmap code, int border) {
        int w = code.getWidth();
        int h = code.getHeight();
        int cw = w + 2 * border;
        int[] card = new int[cw * (h + 2 * border)];
        java.util.Arrays.fill(card, 0xFFFFFFFF);
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            code.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                // The code is drawn on a transparent ground: the card shows through it.
                card[(y + border) * cw + border + x] = (row[x] >>> 24) == 0 ? 0xFFFFFFFF : row[x];
            }
        }
        return Bitmap.createBitmap(card, cw, h + 2 * border, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void myCodeIsDrawnDecodesToTheServersUrlAndSavesToTheAlbum() throws Exception {
        ApiStore.User me = DelHisFeedListPresenterImplTest.signIn(server, "13800000161");
        // QrCodeActivity (what the friend tab's scan button starts) holds my code as its second tab
        QrCodeActivity activity = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
        activity.findViewById(R.id.qrcode_tab_mine).performClick();
        MyQrCodeFragment fragment = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyQrCodeFragment) {
                fragment = (MyQrCodeFragment) f;
            }
        }

        ImageView image = fragment.requireView().findViewById(R.id.qrCodeImage);
        await(() -> image.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.qrCodeRetry).getVisibility());
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();

        final Result[][] decoded = {null};
        QrCodeDecoder decoder = new QrCodeDecoder();
        decoder.setCallback(new QrDecodeCallback() {
            @Override
            public void onResult(Result[] results) {
                decoded[0] = results;
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                decoded[0] = new Result[0];
            }
        });
        // The code is drawn without a quiet zone on a transparent ground; on screen it sits on a card.
        decoder.setBitmap(onWhiteCard(bitmap, 40));
        decoder.restart();
        await(() -> decoded[0] != null);

        assertEquals(1, decoded[0].length);
        String url = decoded[0][0].getText();
        String token = url.substring(url.lastIndexOf('=') + 1);
        assertEquals(me.wowoxId, server.getStore().qrTokens.get(token));

        // More -> "下载" saves the code card to the album
        fragment.requireView().findViewById(R.id.btnMore).performClick();
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        items.performItemClick(null, 0, 0);
        await(() -> ShadowToast.getLatestToast() != null && "保存成功".equals(((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(R.id.tosat_msg)).getText().toString()));
        File[] saved = new File(FileUtil.getLocalAlbumPath("x.jpg", false)).getParentFile().listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }
}
