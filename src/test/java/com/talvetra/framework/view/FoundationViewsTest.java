package com.talvetra.framework.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.talvetra.framework.view.largeimageview.LargeImageEvents;
import com.talvetra.framework.view.largeimageview.LargeImageView;
import com.talvetra.framework.view.toolbar.ToolbarHelper;
import com.talvetra.momo.android.view.MomoSwitchButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FoundationViewsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void switchButtonSetsItsStateQuietlyOnlyWhenAskedTo() {
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        MomoSwitchButton button = new MomoSwitchButton(activity);
        final List<Boolean> heard = new ArrayList<>();
        button.setOnCheckedChangeListener((b, checked) -> heard.add(checked));

        button.setChecked(true, false);
        assertTrue(button.isChecked());
        assertEquals(0, heard.size());
        button.setChecked(false, true);
        button.toggle();
        assertEquals(2, heard.size());
        assertTrue(heard.get(1));
    }

    @Test
    public void toolbarHelperDrivesTheScreensToolbar() {
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        Toolbar toolbar = new Toolbar(activity);
        toolbar.setId(com.talvetra.framework.R.id.toolbar_id);
        activity.setContentView(toolbar);
        final int[] backs = {0};
        ToolbarHelper helper = ToolbarHelper.create(activity, v -> backs[0]++);
        helper.setNavigationIcon(ToolbarHelper.DEFAULT_BACK_ICON);
        helper.setTitle("设置");
        final List<CharSequence> clicked = new ArrayList<>();
        MenuItem item = helper.addMenu(0, "保存", 0, menuItem -> clicked.add(menuItem.getTitle()));

        assertEquals("设置", toolbar.getTitle().toString());
        assertTrue(toolbar.getNavigationIcon() != null);
        helper.setNavigationIcon(0);
        assertNull(toolbar.getNavigationIcon());
        toolbar.getMenu().performIdentifierAction(item.getItemId(), 0);
        assertEquals(1, clicked.size());
        helper.clearMenu();
        assertEquals(0, toolbar.getMenu().size());
    }

    @Test
    public void largeImageViewLoadsItsFileOffTheMainThreadAndTellsTheListenerSetAfterwards() throws Exception {
        File image = folder.newFile("long.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(20, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        final List<String> events = new ArrayList<>();
        LargeImageEvents.OnImageLoadListener listener = new LargeImageEvents.OnImageLoadListener() {
            @Override
            public void onProgress(int current, int total) {
            }

            @Override
            public void onLoadSuccess() {
                events.add("ok");
            }

            @Override
            public void onLoadFailed(Exception e) {
                events.add("failed");
            }
        };
        LargeImageView view = new LargeImageView(activity);
        view.setImage(image, 1f, 2f);
        view.setOnImageLoadListener(listener);
        android.widget.LinearLayout page = new android.widget.LinearLayout(activity);
        page.addView(view);
        activity.setContentView(page);
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // the listener set after setImage still hears the result, on the main thread
        assertEquals(1, events.size());
        assertEquals("ok", events.get(0));
    }
}
