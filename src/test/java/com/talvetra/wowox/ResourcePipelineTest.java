package com.talvetra.wowox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The resources that aapt links are the ones Robolectric reads: a layout of the app inflates through its R. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    @Test
    public void appLayoutInflatesThroughItsR() {
        Context context = ApplicationProvider.getApplicationContext();
        View view = LayoutInflater.from(context).inflate(com.lanrerix.wowochat.R.layout.album_directory_item, null);
        TextView name = view.findViewById(com.lanrerix.wowochat.R.id.tv_dir_name);
        assertNotNull(name);
        assertNotNull(view.findViewById(com.talvetra.wowox.R.id.iv_dir_cover));
        assertEquals("Wowox", context.getString(R.string.app_name));
    }
}
