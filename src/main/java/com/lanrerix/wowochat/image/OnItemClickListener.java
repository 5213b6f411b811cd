package com.lanrerix.wowochat.image;

import android.view.View;

/**
 * PhotoSelectAdapter always passes isHeader as false when a photo is tapped.
 */
public interface OnItemClickListener {
    /**
     * 每个 item 的点击回调方法
     *
     * @param itemView 当前的 item 的 view
     * @param position 点击的位置
     * @param isHeader true:点击的是header
     */
    void onClick(View itemView, int position, boolean isHeader);
}
