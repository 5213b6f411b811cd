package com.talvetra.framework.view.scroller.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView with a fast-scroll thumb on its right edge: dragging the thumb jumps through the
 * list, and a {@link SectionedAdapter} names the section reached in a bubble beside it. A
 * {@link MeasurableAdapter} gives each row's height, so the jump lands where the thumb points.
 */
public class FastScrollRecyclerView extends RecyclerView {

    public interface SectionedAdapter {
        @NonNull
        String getSectionName(int position);
    }

    public interface MeasurableAdapter {
        /** The height of the row at this adapter position, whose view type is given. */
        int getViewTypeHeight(RecyclerView recyclerView, @Nullable ViewHolder viewHolder, int viewType, int position);
    }

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;
    private boolean dragging;
    private String sectionName;

    public FastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public FastScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        thumbPaint.setColor(0x99000000);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private float thumbHeight() {
        return 48 * density;
    }

    private boolean scrollable() {
        return computeVerticalScrollRange() > getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && scrollable() && e.getX() > getWidth() - 24 * density) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
            dragTo(e.getY());
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!dragging) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragTo(e.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                sectionName = null;
                invalidate();
                break;
            default:
        }
        return true;
    }

    /** Scrolls to the row the thumb's centre at y points to. */
    private void dragTo(float y) {
        Adapter<?> adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (count == 0) {
            return;
        }
        float fraction = Math.max(0f, Math.min(1f, (y - thumbHeight() / 2) / (getHeight() - thumbHeight())));
        int position = (int) (fraction * (count - 1));
        if (adapter instanceof MeasurableAdapter) {
            MeasurableAdapter measurable = (MeasurableAdapter) adapter;
            long total = 0;
            for (int i = 0; i < count; i++) {
                total += measurable.getViewTypeHeight(this, null, adapter.getItemViewType(i), i);
            }
            long target = (long) (fraction * Math.max(0, total - getHeight()));
            long top = 0;
            position = 0;
            while (position < count - 1) {
                int h = measurable.getViewTypeHeight(this, null, adapter.getItemViewType(position), position);
                if (top + h > target) {
                    break;
                }
                top += h;
                position++;
            }
        }
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
        sectionName = adapter instanceof SectionedAdapter ? ((SectionedAdapter) adapter).getSectionName(position) : null;
        invalidate();
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        if (!scrollable()) {
            return;
        }
        int range = computeVerticalScrollRange() - getHeight();
        float top = (getHeight() - thumbHeight()) * Math.min(1f, computeVerticalScrollOffset() / (float) range);
        rect.set(getWidth() - 6 * density, top, getWidth(), top + thumbHeight());
        c.drawRoundRect(rect, 3 * density, 3 * density, thumbPaint);
        if (dragging && sectionName != null && !sectionName.isEmpty()) {
            float width = textPaint.measureText(sectionName) + 24 * density;
            float cy = top + thumbHeight() / 2;
            rect.set(getWidth() - 16 * density - width, cy - 20 * density, getWidth() - 16 * density, cy + 20 * density);
            c.drawRoundRect(rect, 8 * density, 8 * density, thumbPaint);
            c.drawText(sectionName, rect.centerX(), cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }
}
