package com.lanrerix.wowochat.emoji.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrerix.wowochat.emoji.EmojiLayoutConfig;
import com.lanrerix.wowochat.emoji.GridLayoutManagerWithSmoothScroller;
import com.lanrerix.wowochat.emoji.GridSpacingDecoration;
import com.talvetra.framework.utils.EmojiHelper;
import com.talvetra.framework.view.edittext.gifsupport.GifEditText;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatItemActionListener;
import unnamed.EmojiChatAdapter;
import unnamed.EmojiItem;
import unnamed.EmojiManager;
import unnamed.IExpendPanel;
import unnamed.MultiTypeAdapter;

/**
 * The chat's emoji panel: a grid of the downloaded emoji package (EmojiHelper's table, shown by
 * the small images EmojiManager makes); a tap writes the emoji into the chat's input box.
 */
public class ExpandEmojiLayout extends FrameLayout {

    private GifEditText gifEditText;
    private IExpendPanel expandPanel;
    private EmotionRecyclerview recyclerView;
    private MultiTypeAdapter<EmojiItem> adapter;

    private ChatItemActionListener clickListener = new ChatItemActionListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder, EmojiItem data) {
            if (gifEditText == null) {
                return;
            }
            Editable text = gifEditText.getText();
            int start = Math.max(gifEditText.getSelectionStart(), 0);
            text.insert(start, EmojiHelper.replaceEmojis(data.key, (int) gifEditText.getTextSize(), null));
        }

        @Override
        public void onItemLongClick(RecyclerView.ViewHolder holder, EmojiItem data) {
        }
    };

    public ExpandEmojiLayout(Context context) {
        super(context);
        initGrid(context);
    }

    public ExpandEmojiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGrid(context);
    }

    public ExpandEmojiLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGrid(context);
    }

    private void initGrid(Context context) {
        recyclerView = new EmotionRecyclerview(context);
        recyclerView.setLayoutManager(new GridLayoutManagerWithSmoothScroller(context, EmojiLayoutConfig.COLUMN_COUNT));
        recyclerView.addItemDecoration(new GridSpacingDecoration(EmojiLayoutConfig.EDGE_PADDING, EmojiLayoutConfig.COLUMN_SPACING));
        adapter = new MultiTypeAdapter<>(null);
        adapter.register(EmojiItem.class).to(new EmojiChatAdapter(clickListener));
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The emoji package may arrive after the chat opened, so the grid is read again each time the
     * panel is shown.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this && visibility == VISIBLE && adapter != null) {
            List<EmojiItem> items = new ArrayList<>();
            String[][] table = EmojiHelper.loadEmojiTable();
            if (table != null) {
                for (String[] emoji : table) {
                    EmojiItem item = new EmojiItem();
                    item.key = emoji[0];
                    item.image = EmojiManager.INSTANCE.replaceEmojiSmall(emoji[1]);
                    items.add(item);
                }
            }
            adapter.updateItems(items);
        }
    }

    public void setGifEditText(GifEditText gifEditText) {
        this.gifEditText = gifEditText;
    }

    public void setExpandPanelController(IExpendPanel expandPanel) {
        this.expandPanel = expandPanel;
    }
}
