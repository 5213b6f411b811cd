package com.talvetra.wowox.publish.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.talvetra.framework.album.model.Photo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import unnamed.Router;

/** "/app/medias" opened from the publish screen hands the album's photos back to it. */
@RunWith(RobolectricTestRunner.class)
public class PublishMediasActivityTest {

    @Test
    public void photosPickedInTheAlbumGoBackToThePublishScreen() {
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
        Router.getInstance().build("/app/medias").withBoolean("from_publish", true).withInt("recordType", 1)
                .navigation(publish, 10010);
        Intent opened = shadowOf(publish).getNextStartedActivity();
        assertEquals(PublishMediasActivity.class.getName(), opened.getComponent().getClassName());
        PublishMediasActivity medias = Robolectric.buildActivity(PublishMediasActivity.class, opened).setup().get();

        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(new Photo(1, RuntimeEnvironment.getApplication().getCacheDir() + "/a.png"));
        medias.onActivityResult(PublishMediasActivity.IMAGE_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("EXTRA_KEY_IMAGE_DATA", photos));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(medias.isFinishing());
        ShadowActivity shadow = shadowOf(medias);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("IMAGE", shadow.getResultIntent().getStringExtra("EXTRA_KEY_MEDIA_TYPE"));
        assertEquals(1, shadow.getResultIntent().getParcelableArrayListExtra("EXTRA_KEY_IMAGE_DATA").size());
    }
}
