package com.welnotec.beautyscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.dorviria.scan.utils.BitmapUtils;
import com.welnotec.MMFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.welnotec.beautyscore.BeautyScore"}, shadows = {ShadowBeautyScore.class})
public class BeautyScoreTest {

    private static MMFrame frameOf(int dark, int light) {
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                int v = x < 16 ? dark : light;
                bitmap.setPixel(x, y, 0xff000000 | (v << 16) | (v << 8) | v);
            }
        }
        MMFrame frame = new MMFrame();
        frame.width_ = 32;
        frame.height_ = 32;
        frame.format_ = 4;
        frame.step_ = 32 * 4;
        frame.data_ptr_ = BitmapUtils.toBgraBytes(bitmap);
        frame.data_len_ = frame.data_ptr_.length;
        return frame;
    }

    @Test
    public void scoresAFaceOnceAModelIsLoaded() {
        BeautyScore score = new BeautyScore();
        BeautyScoreParams params = new BeautyScoreParams();
        params.face_rects_ = new float[][]{{0, 0, 32, 32}, {0, 0, 16, 32}};
        BeautyScoreInfo info = new BeautyScoreInfo();

        assertFalse(score.ProcessFrame(frameOf(20, 220), params, info));
        assertTrue(score.LoadModel(new byte[]{1, 2, 3}));
        assertTrue(score.ProcessFrame(frameOf(20, 220), params, info));
        assertEquals(2, info.beauty_scores_.length);
        assertTrue(info.beauty_scores_[0] > 50);
        assertEquals(0f, info.beauty_scores_[1], 0.01f);
    }

    @Test
    public void releaseDropsTheModelAndCreateNeedsANewOne() {
        BeautyScore score = new BeautyScore();
        assertFalse(score.LoadModel(new byte[0]));
        assertTrue(score.LoadModel(new byte[]{1}));
        score.Release();
        assertFalse(score.ProcessFrame(frameOf(0, 255), new BeautyScoreParams(), new BeautyScoreInfo()));
        score.Create();
        assertFalse(score.ProcessFrame(frameOf(0, 255), new BeautyScoreParams(), new BeautyScoreInfo()));
        assertTrue(score.LoadModel(new byte[]{1}));
        assertTrue(score.ProcessFrame(frameOf(0, 255), new BeautyScoreParams(), new BeautyScoreInfo()));
    }
}
