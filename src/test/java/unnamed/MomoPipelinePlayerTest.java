package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import androidx.test.core.app.ApplicationProvider;

import com.dorviria.pipline.BasePipeline;
import com.dorviria.piplinemomoext.PipelineFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MomoPipelinePlayerTest {

    @Test(timeout = 20000)
    public void imageFileShowsTurnedInDecoderGraphUntilReleased() throws Exception {
        File png = File.createTempFile("still", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RecordConfig config = new RecordConfig();
        BasePipeline decoder = (BasePipeline) PipelineFactory.creatDecoder(config);
        MomoPipelinePlayer player = new MomoPipelinePlayer(decoder, config, ApplicationProvider.getApplicationContext());
        PipelineNode node = player.getConfig();

        player.setDataSource(png.getPath());
        player.setRotation(90);
        player.start();
        assertEquals(30, player.getWidth());
        assertEquals(40, player.getHeight());
        assertTrue(decoder.isLinked(node));

        player.release();
        assertFalse(decoder.isLinked(node));
    }
}
