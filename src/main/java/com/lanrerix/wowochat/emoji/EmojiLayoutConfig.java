/*
 * Gives pixel sizes for laying out the emoji panel, fixed from the screen width when the class
 * loads. The first block fits as many columns as the width allows and divides the leftover width
 * between them. The second block divides the leftover width across a fixed four columns.
 */
package com.lanrerix.wowochat.emoji;

import com.talvetra.wwutil.DisplayUtil;

/**
 * 表情面板布局相关配置
 */
public class EmojiLayoutConfig {

    /**
     * 表情 item 尺寸
     */
    public static final int ITEM_SIZE = DisplayUtil.dpToPx(41.0F);

    /**
     * 表情面板 左边、右边 padding
     */
    public static final int EDGE_PADDING = DisplayUtil.dpToPx(20.0F);

    /**
     * 表情面板 item 之间的间隔
     */
    public static final int ITEM_SPACING = DisplayUtil.dpToPx(5.0F);

    /**
     * 表情面板 连续等宽 布局中的列数
     */
    public static final int COLUMN_COUNT =
            (DisplayUtil.getScreenWidth() - EDGE_PADDING * 2) / (ITEM_SPACING + ITEM_SIZE);

    /**
     * 表情面板 列间距
     */
    public static final int COLUMN_SPACING = (DisplayUtil.getScreenWidth() - EDGE_PADDING * 2 - COLUMN_COUNT * ITEM_SIZE) / (COLUMN_COUNT - 1);

    /**
     * 四列布局配置
     */
    public static final int SIDE_MARGIN = DisplayUtil.dpToPx(20.0F);
    public static final int ROW_MARGIN = DisplayUtil.dpToPx(12.0F);
    public static final int ITEM_WIDTH = DisplayUtil.dpToPx(70.0F);
    public static final int SPAN_COUNT = 4;
    /**
     * For a 1080 px screen where 20 dp and 70 dp come to 60 and 210 px, (1080 - 120 - 840) / 3 =
     * 40 px between columns.
     */
    public static final int ITEM_GAP = (DisplayUtil.getScreenWidth() - SIDE_MARGIN * 2 - SPAN_COUNT * ITEM_WIDTH) / (SPAN_COUNT - 1);

    /**
     * 表情面板 tab 名字
     */
    public static final String TAB_DEFAULT = "default";
    public static final String TAB_DYNAMIC = "dynamic";
    public static final String TAB_USED = "used";
    public static final String TAB_CUSTOM = "custom";
    public static final String TAB_HOT = "hot";
}
