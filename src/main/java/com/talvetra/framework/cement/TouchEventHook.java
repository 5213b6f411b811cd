package com.talvetra.framework.cement;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reads the touches on the hooked views as gestures: a confirmed single tap calls {@link #onClick},
 * a double tap {@link #onDoubleClick} and a long press {@link #onTextTap}, each with the row's
 * position and model. {@link #onTouch} sees every event first; by default it feeds the gestures.
 */
public abstract class TouchEventHook<VH extends CementViewHolder> extends EventHook<VH> {

    public TouchEventHook(@NonNull Class<VH> clazz) {
        super(clazz);
    }

    @Override
    public void onEvent(@NonNull final View view, @NonNull final VH viewHolder, @NonNull final CementAdapter adapter) {
        final GestureDetector detector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                CementModel<?> model = modelOf(viewHolder, adapter);
                if (model != null) {
                    onClick(view, viewHolder, viewHolder.getAdapterPosition(), model);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                CementModel<?> model = modelOf(viewHolder, adapter);
                return model != null && onDoubleClick(view, viewHolder, viewHolder.getAdapterPosition(), model);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                CementModel<?> model = modelOf(viewHolder, adapter);
                if (model != null) {
                    onTextTap(view, viewHolder, viewHolder.getAdapterPosition(), model);
                }
            }
        });
        view.setTag(R.id.cement_touch_detector, detector);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CementModel<?> model = modelOf(viewHolder, adapter);
                return model != null && TouchEventHook.this.onTouch(v, viewHolder, viewHolder.getAdapterPosition(), model, event);
            }
        });
    }

    private static CementModel<?> modelOf(CementViewHolder holder, CementAdapter adapter) {
        int position = holder.getAdapterPosition();
        return position == RecyclerView.NO_POSITION ? null : adapter.getModelAt(position);
    }

    public abstract void onClick(@NonNull View view, @NonNull VH viewHolder, int position, @NonNull CementModel<?> rawModel);

    public boolean onDoubleClick(@NonNull View view, @NonNull VH viewHolder, int position, @NonNull CementModel<?> rawModel) {
        return false;
    }

    public void onTextTap(@NonNull View view, @NonNull VH viewHolder, int position, @NonNull CementModel<?> rawModel) {
    }

    /** Feeds the event to the view's gesture detector. */
    public boolean onTouch(@NonNull View view, @NonNull VH viewHolder, int position, @NonNull CementModel<?> rawModel, @NonNull MotionEvent e) {
        Object detector = view.getTag(R.id.cement_touch_detector);
        return detector instanceof GestureDetector && ((GestureDetector) detector).onTouchEvent(e);
    }
}
