package com.lanrerix.wowochat.emoji.view;

import static com.talvetra.testing.Wait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils;
import com.lanrerix.wowochat.R;
import com.lanrerix.wowochat.chat.ChatActivity;
import com.lanrerix.wowochat.chat.ChatActivityTest;
import com.talvetra.business_feed.view.FeedListViewTest;
import com.talvetra.framework.IntentKeys;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.im.main.WowoImManager;
import com.talvetra.framework.utils.PathUtils;
import com.talvetra.framework.view.edittext.EmojiImageSpan;
import com.talvetra.framework.view.edittext.gifsupport.GifEditText;
import com.talvetra.mmhttp.server.ApiServer;
import com.talvetra.mmhttp.server.ApiStore;
import com.talvetra.wowox.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import unnamed.HttpRequest;
import unnamed.Router;

/** The chat's emoji panel shows the downloaded emoji package as a grid; a tap writes the emoji into the input box. */
@RunWith(RobolectricTestRunner.class)
public class ExpandEmojiLayoutTest {

    @Test
    public void theEmojiPackageIsAGridAndATapWritesItsEmoji() throws Exception {
        File dir = PathUtils.getEmojiDir("md5-1");
        assertTrue(dir.mkdirs());
        Files.write(new File(dir, "emoji.json").toPath(), "{\"[smile]\":\"smile\",\"[cry]\":\"cry\"}".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "emojiKeyboard.json").toPath(), "[\"[smile]\",\"[cry]\"]".getBytes(StandardCharsets.UTF_8));
        for (String name : new String[]{"smile.png", "smile_s.png", "cry.png", "cry_s.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        ObjectBoxUtils.setEmojiMd5("md5-1");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        GifEditText input = new GifEditText(activity);
        ExpandEmojiLayout panel = new ExpandEmojiLayout(activity);
        panel.setVisibility(View.GONE);
        root.addView(input);
        root.addView(panel, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 600));
        activity.setContentView(root);
        panel.setGifEditText(input);

        panel.setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) panel.getChildAt(0);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 600);
        assertEquals(2, grid.getAdapter().getItemCount());

        grid.getChildAt(1).performClick();
        assertEquals("[cry]", input.getText().toString());
        Spanned text = input.getText();
        assertEquals(1, text.getSpans(0, text.length(), EmojiImageSpan.class).length);
    }

    /**
     * The home's resume fetches the app config; the emoji package it names is downloaded, and the
     * chat's panel shows it; a sent emoji shows as its image in the bubble, whole in its line.
     */
    @Test
    public void theHomeFetchesTheEmojiPackageThatTheChatPanelShowsAndASentEmojiShowsAsItsImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiServer server = ApiServer.start();
        try {
            HttpRequest.init(app);
            FeedListViewTest.signInAs(server, WowoAppHelper.getWowoApp(), "13800000611");
            ApiStore.User friend = server.getStore().newUser();
            Router.getInstance().build("/app/main").navigation(app);
            Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            await(() -> !TextUtils.isEmpty(ObjectBoxUtils.getEmojiMd5()));

            Router.getInstance().build("/chat/twomanchat")
                    .withString(IntentKeys.ChatSessionKeys.CHAT_SESSION_ID_KEY, friend.wowoxId).navigation(app);
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity())
                    .setup().get();
            chat.findViewById(R.id.message_btn_emoji).performClick();
            RecyclerView grid = (RecyclerView) ((ExpandEmojiLayout) chat.findViewById(R.id.chat_extend_panel_emoji)).getChildAt(0);
            grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 480, 600);
            assertEquals(6, grid.getAdapter().getItemCount());

            grid.getChildAt(0).performClick();
            chat.findViewById(R.id.message_btn_sendtext).performClick();
            RecyclerView list = chat.getPresenter().getRecyclerView();
            // the chat list's live data delivers box changes 500 ms later on the main looper's clock
            await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
            });
            TextView bubble = ChatActivityTest.shown(list, 0).itemView.findViewById(R.id.chat_content_text);
            assertEquals("[微笑]", bubble.getText().toString());
            Spanned text = (Spanned) bubble.getText();
            EmojiImageSpan emoji = text.getSpans(0, text.length(), EmojiImageSpan.class)[0];
            // the line the emoji's size asks for holds the emoji where it is drawn
            Paint.FontMetricsInt line = bubble.getPaint().getFontMetricsInt();
            emoji.getSize(bubble.getPaint(), text, 0, text.length(), line);
            float[] drawnTop = new float[1];
            Canvas canvas = new Canvas() {
                @Override
                public void translate(float dx, float dy) {
                    drawnTop[0] = dy;
                }
            };
            int baseline = 100;
            emoji.draw(canvas, text, 0, text.length(), 0, baseline + line.top, baseline, baseline + line.bottom,
                    bubble.getPaint());
            assertTrue(drawnTop[0] >= baseline + line.top);
            assertTrue(drawnTop[0] + emoji.getDrawable().getBounds().height() <= baseline + line.bottom);
        } finally {
            // the message sent waits in the IM connection the sign-in asked for
            WowoImManager.instance.disconnet();
            server.stop();
        }
    }
}
