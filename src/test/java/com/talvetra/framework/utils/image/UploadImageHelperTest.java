package com.talvetra.framework.utils.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;

import com.talvetra.framework.album.model.Photo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * A feed photo is prepared for upload as the feed presenters do: one with a short side over 1280
 * is written again at 1280, a smaller one is sent as it is, a missing file is dropped; one marked
 * skipCompress is sent as it is, also after a parcel took it to another screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadImageHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Photo jpeg(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return new Photo(1, file.getPath());
    }

    @Test
    public void aLargePhotoIsShrunkToA1280ShortSideAndASmallOneKeptAsItIs() throws Exception {
        Photo large = jpeg("large.jpg", 2000, 1500);
        Photo small = jpeg("small.jpg", 800, 600);
        Photo missing = new Photo(3, new File(tmp.getRoot(), "gone.jpg").getPath());

        List<? extends Photo> ready = BuildersKt.<List<? extends Photo>>runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) ->
                UploadImageHelper.INSTANCE.processImage(Arrays.asList(large, missing, small), cont));

        assertEquals(2, ready.size());
        Photo shrunk = ready.get(0);
        assertEquals(1706, shrunk.width);
        assertEquals(1280, shrunk.height);
        assertNotEquals(large.path, shrunk.path);
        assertTrue(new File(shrunk.path).length() > 0);
        assertEquals(new File(shrunk.path).length(), shrunk.size);

        Photo kept = ready.get(1);
        assertEquals(small.path, kept.path);
        assertEquals(800, kept.width);
        assertEquals(new File(small.path).length(), kept.size);
    }

    @Test
    public void aPhotoMarkedSkipCompressIsSentAsItIsAfterAParcel() throws Exception {
        Photo large = jpeg("large.jpg", 2000, 1500);
        large.skipCompress = true;
        Parcel parcel = Parcel.obtain();
        large.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Photo passed = Photo.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        List<? extends Photo> ready = BuildersKt.<List<? extends Photo>>runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) ->
                UploadImageHelper.INSTANCE.processImage(Arrays.asList(passed), cont));

        assertEquals(large.path, ready.get(0).path);
        assertEquals(2000, ready.get(0).width);
    }
}
