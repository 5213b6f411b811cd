package com.talvetra.momo.android.view.tips.tip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.StaticLayout;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-size layer over a screen's content that draws its tips next to their targets (target
 * rects in this layer's coordinates). Bubbles are kept marginEdge away from the layer's sides.
 * Touches pass through to the content, except a tap on a clickable tip, which hides it; with
 * touchToHideAll any touch hides every tip.
 */
public class TipViewLayout extends View {

    private final List<Tip> tips = new ArrayList<>();
    private boolean handleEvent = true;
    private boolean touchToHideAll;
    private boolean touchHideNeedNotify;
    private int marginEdge;
    private int backgroundRadius;

    public TipViewLayout(Context context) {
        super(context);
    }

    public void addTip(Tip tip, Rect targetRect, int x, int y, int location) {
        if (!tips.contains(tip)) {
            tips.add(tip);
        }
        tip.layout = this;
        place(tip, targetRect, x, y, location);
        invalidate();
    }

    public void removeTip(Tip tip) {
        tips.remove(tip);
        tip.layout = null;
        invalidate();
    }

    public void setHandleEvent(boolean handleEvent) {
        this.handleEvent = handleEvent;
    }

    public void setTouchToHideAll(boolean touchToHide) {
        this.touchToHideAll = touchToHide;
    }

    public void setTouchHideNeedNotify(boolean touchHideNeedNotify) {
        this.touchHideNeedNotify = touchHideNeedNotify;
    }

    public void setMarginEdge(int margin) {
        this.marginEdge = margin;
    }

    public void setTipBackgroundRadiu(int radius) {
        this.backgroundRadius = radius;
        invalidate();
    }

    /** Drops every tip; the layer draws nothing more. */
    public void release() {
        for (Tip tip : tips) {
            tip.layout = null;
        }
        tips.clear();
        invalidate();
    }

    private void place(Tip tip, Rect target, int x, int y, int location) {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        Rect padding = tip.getPadding();
        StaticLayout text = tip.makeTextLayout(width - 2 * marginEdge);
        int bubbleWidth = text.getWidth() + padding.left + padding.right;
        int bubbleHeight = text.getHeight() + padding.top + padding.bottom;
        Drawable arrow = tip.getArrow();
        int arrowWidth = arrow == null ? 0 : Math.max(0, arrow.getIntrinsicWidth());
        int arrowHeight = arrow == null ? 0 : Math.max(0, arrow.getIntrinsicHeight());
        ArrowTipType type = tip instanceof ArrowTip ? ((ArrowTip) tip).getArrowType() : ArrowTipType.CENTER;
        int centerX = target.centerX() + x;
        int centerY = target.centerY() + y;
        Rect bubble = tip.bubbleRect;
        Rect arrowRect = tip.arrowRect;
        switch (location) {
            case Tip.LOCATION_LEFT:
                arrowRect.set(target.right + x, centerY - arrowHeight / 2, target.right + x + arrowWidth, centerY + arrowHeight / 2);
                bubble.set(arrowRect.right, 0, arrowRect.right + bubbleWidth, 0);
                alongEdge(bubble, centerY, bubbleHeight, arrowHeight, type, height, false);
                break;
            case Tip.LOCATION_RIGHT:
                arrowRect.set(target.left + x - arrowWidth, centerY - arrowHeight / 2, target.left + x, centerY + arrowHeight / 2);
                bubble.set(arrowRect.left - bubbleWidth, 0, arrowRect.left, 0);
                alongEdge(bubble, centerY, bubbleHeight, arrowHeight, type, height, false);
                break;
            case Tip.LOCATION_TOP:
                arrowRect.set(centerX - arrowWidth / 2, target.bottom + y, centerX + arrowWidth / 2, target.bottom + y + arrowHeight);
                bubble.set(0, arrowRect.bottom, 0, arrowRect.bottom + bubbleHeight);
                alongEdge(bubble, centerX, bubbleWidth, arrowWidth, type, width, true);
                break;
            case Tip.LOCATION_BOTTOM:
            default:
                int bottom = (location == Tip.LOCATION_BOTTOM ? target.top + y - arrowHeight : target.top + y);
                arrowRect.set(centerX - arrowWidth / 2, bottom, centerX + arrowWidth / 2, bottom + arrowHeight);
                bubble.set(0, bottom - bubbleHeight, 0, bottom);
                alongEdge(bubble, centerX, bubbleWidth, arrowWidth, type, width, true);
                break;
        }
    }

    /**
     * Places the bubble along the axis of its arrow's edge: centred on the arrow, or with the
     * arrow near its start or end, then kept within the layer's margins.
     */
    private void alongEdge(Rect bubble, int center, int size, int arrowSize, ArrowTipType type, int limit, boolean horizontal) {
        int inset = arrowSize / 2 + backgroundRadius;
        int start;
        if (type == ArrowTipType.START) {
            start = center - inset;
        } else if (type == ArrowTipType.END) {
            start = center + inset - size;
        } else {
            start = center - size / 2;
        }
        start = Math.max(marginEdge, Math.min(start, limit - marginEdge - size));
        if (horizontal) {
            bubble.left = start;
            bubble.right = start + size;
        } else {
            bubble.top = start;
            bubble.bottom = start + size;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean running = false;
        for (Tip tip : tips) {
            running |= tip.draw(canvas, backgroundRadius);
        }
        if (running) {
            postInvalidateOnAnimation();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (handleEvent) {
            for (Tip tip : tips) {
                if (tip.isShowing() && tip.isClickable()
                        && tip.bubbleRect.contains((int) event.getX(), (int) event.getY())) {
                    tip.hide();
                    return true;
                }
            }
        }
        if (touchToHideAll) {
            for (Tip tip : tips) {
                tip.hide();
            }
        }
        return false;
    }
}
