package com.talvetra.wowox.imageedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.talvetra.wwutil.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.EditMode;
import unnamed.TextItem;

/**
 * The canvas of the image editor. It shows the image fitted to the view with what was put on it:
 * texts (moved by dragging, tapped to edit, dragged to the delete area to remove), lines drawn in
 * DOODLE mode and mosaic strokes in MOSAIC mode. CLIP mode shows the image with everything put on it
 * under a frame whose corners are dragged; it can be turned a quarter at a time, and done cuts the
 * image to the frame. Everything is kept in the image's own pixels, so createEditedBitmap draws it
 * at the image's full size.
 */
public class IMGView extends View {

    public interface OnStickerListener {
        void onStickerPressed();

        void onStickerClick(TextItem item);

        /** A text is dragged; dY is the finger's y on the screen. */
        void onStickerDrag(float dY);

        void onStickerDragEnd();

        /** Where the image is shown, on the screen: a text dragged out of it is deleted. */
        void onDeleteAreaChanged(RectF rectF);
    }

    private static final int MOSAIC_BLOCKS = 24;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final RectF displayRect = new RectF();
    private final RectF clipFrame = new RectF();
    private final RectF bounds = new RectF();
    private final List<TextItem> textItems = new ArrayList<>();
    private final List<Stroke> strokes = new ArrayList<>();
    private final int touchSlop;
    private final float cornerReach;

    private Bitmap image;
    private Bitmap mosaicImage;
    private Bitmap clipOriginal;
    private Bitmap clipSource;
    private TextView clipResetView;
    private OnStickerListener listener;
    private EditMode mode = EditMode.NONE;
    private int penColor = Color.RED;

    private Stroke currentStroke;
    private TextItem touchedItem;
    private boolean moved;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private int dragCorner = -1;

    private static class Stroke {
        final Path path = new Path();
        final boolean mosaic;
        final int color;

        Stroke(boolean mosaic, int color) {
            this.mosaic = mosaic;
            this.color = color;
        }
    }

    public IMGView(Context context) {
        this(context, null);
    }

    public IMGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        cornerReach = 32 * getResources().getDisplayMetrics().density;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        dimPaint.setColor(0x99000000);
    }

    public void initImage(Bitmap bitmap, TextView clipResetView) {
        this.clipResetView = clipResetView;
        setImage(bitmap);
        textItems.clear();
        strokes.clear();
    }

    private void setImage(Bitmap bitmap) {
        image = bitmap;
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / MOSAIC_BLOCKS),
                Math.max(1, bitmap.getHeight() / MOSAIC_BLOCKS), false);
        mosaicImage = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), false);
        requestLayout();
        invalidate();
    }

    public void setOnStickerClickListener(OnStickerListener listener) {
        this.listener = listener;
    }

    public EditMode getMode() {
        return mode;
    }

    /** Entering CLIP takes the image with all that is on it; leaving CLIP any other way than done drops the frame. */
    public void setMode(EditMode mode) {
        if (this.mode == mode) {
            return;
        }
        if (this.mode == EditMode.CLIP) {
            clipOriginal = null;
            clipSource = null;
        }
        this.mode = mode;
        if (mode == EditMode.CLIP && image != null) {
            clipOriginal = createEditedBitmap();
            clipSource = clipOriginal;
            clipFrame.set(0, 0, clipSource.getWidth(), clipSource.getHeight());
        }
        invalidate();
    }

    public void setPenColor(int color) {
        penColor = color;
    }

    /** A new text starts in the middle of the image. */
    public void addTextItem(TextItem item) {
        if (image == null) {
            return;
        }
        item.setPosition(image.getWidth() / 2f, image.getHeight() / 2f);
        textItems.add(item);
        invalidate();
    }

    public void updateTextItem(TextItem item) {
        if (!textItems.contains(item)) {
            textItems.add(item);
        }
        invalidate();
    }

    public void undoDoodle() {
        undoStroke(false);
    }

    public void undoMosaic() {
        undoStroke(true);
    }

    private void undoStroke(boolean mosaic) {
        for (int i = strokes.size() - 1; i >= 0; i--) {
            if (strokes.get(i).mosaic == mosaic) {
                strokes.remove(i);
                invalidate();
                return;
            }
        }
    }

    /** Turns the framed image a quarter clockwise; the frame goes back to the whole image. */
    public void rotateClip() {
        if (clipSource == null) {
            return;
        }
        Matrix rotation = new Matrix();
        rotation.postRotate(90);
        clipSource = Bitmap.createBitmap(clipSource, 0, 0, clipSource.getWidth(), clipSource.getHeight(), rotation, true);
        clipFrame.set(0, 0, clipSource.getWidth(), clipSource.getHeight());
        invalidate();
    }

    public void resetClip() {
        if (clipOriginal == null) {
            return;
        }
        clipSource = clipOriginal;
        clipFrame.set(0, 0, clipSource.getWidth(), clipSource.getHeight());
        invalidate();
    }

    /** Cuts the image to the frame; what was on it is now part of its pixels. */
    public void doneClip() {
        if (clipSource == null) {
            return;
        }
        Rect cut = new Rect();
        clipFrame.round(cut);
        cut.intersect(0, 0, clipSource.getWidth(), clipSource.getHeight());
        Bitmap result = Bitmap.createBitmap(clipSource, cut.left, cut.top, Math.max(1, cut.width()), Math.max(1, cut.height()));
        textItems.clear();
        strokes.clear();
        setImage(result);
        leaveClip();
    }

    public void cancelClip() {
        leaveClip();
    }

    private void leaveClip() {
        clipOriginal = null;
        clipSource = null;
        mode = EditMode.NONE;
        if (clipResetView != null) {
            clipResetView.setEnabled(false);
        }
        invalidate();
    }

    /** The image at its own size with the texts, lines and mosaic drawn on it; null before an image is set. */
    public Bitmap createEditedBitmap() {
        if (image == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        drawContent(new Canvas(out));
        return out;
    }

    private void drawContent(Canvas canvas) {
        canvas.drawBitmap(image, 0, 0, bitmapPaint);
        float width = image.getWidth();
        for (Stroke stroke : strokes) {
            if (stroke.mosaic) {
                strokePaint.setShader(new BitmapShader(mosaicImage, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                strokePaint.setStrokeWidth(width / 12f);
            } else {
                strokePaint.setShader(null);
                strokePaint.setColor(stroke.color);
                strokePaint.setStrokeWidth(width / 80f);
            }
            canvas.drawPath(stroke.path, strokePaint);
        }
        for (TextItem item : textItems) {
            textBounds(item, bounds);
            if (item.getBackgroundColor() != 0) {
                backgroundPaint.setColor(item.getBackgroundColor());
                float radius = bounds.height() / 6;
                canvas.drawRoundRect(bounds, radius, radius, backgroundPaint);
            }
            textPaint.setColor(item.getColor());
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            canvas.drawText(item.getText(), item.getX(), item.getY() - (metrics.ascent + metrics.descent) / 2, textPaint);
        }
    }

    /** The text's box on the image; the text size follows the image's width. */
    private void textBounds(TextItem item, RectF out) {
        textPaint.setTextSize(image.getWidth() / 12f);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float halfWidth = textPaint.measureText(item.getText()) / 2 + textPaint.getTextSize() / 4;
        float halfHeight = (metrics.descent - metrics.ascent) / 2 + textPaint.getTextSize() / 8;
        out.set(item.getX() - halfWidth, item.getY() - halfHeight, item.getX() + halfWidth, item.getY() + halfHeight);
    }

    private Bitmap shownBitmap() {
        return mode == EditMode.CLIP && clipSource != null ? clipSource : image;
    }

    private void updateMatrix() {
        Bitmap shown = shownBitmap();
        matrix.reset();
        if (shown == null || getWidth() == 0 || getHeight() == 0) {
            displayRect.setEmpty();
            return;
        }
        float scale = Math.min(getWidth() / (float) shown.getWidth(), getHeight() / (float) shown.getHeight());
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - shown.getWidth() * scale) / 2, (getHeight() - shown.getHeight() * scale) / 2);
        matrix.invert(inverse);
        displayRect.set(0, 0, shown.getWidth(), shown.getHeight());
        matrix.mapRect(displayRect);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateMatrix();
        if (listener != null && !displayRect.isEmpty()) {
            int[] location = new int[2];
            getLocationOnScreen(location);
            RectF area = new RectF(displayRect);
            area.offset(location[0], location[1]);
            listener.onDeleteAreaChanged(area);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap shown = shownBitmap();
        if (shown == null) {
            return;
        }
        updateMatrix();
        canvas.save();
        canvas.concat(matrix);
        if (shown == clipSource) {
            canvas.drawBitmap(clipSource, 0, 0, bitmapPaint);
        } else {
            drawContent(canvas);
        }
        canvas.restore();
        if (shown == clipSource) {
            RectF frame = new RectF(clipFrame);
            matrix.mapRect(frame);
            canvas.drawRect(0, 0, getWidth(), frame.top, dimPaint);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), dimPaint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, dimPaint);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, dimPaint);
            canvas.drawRect(frame, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image == null) {
            return false;
        }
        updateMatrix();
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        switch (mode) {
            case CLIP:
                return onClipTouch(event, point[0], point[1]);
            case DOODLE:
            case MOSAIC:
                return onStrokeTouch(event, point[0], point[1]);
            default:
                return onStickerTouch(event, point[0], point[1]);
        }
    }

    private boolean onStrokeTouch(MotionEvent event, float x, float y) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentStroke = new Stroke(mode == EditMode.MOSAIC, penColor);
                currentStroke.path.moveTo(x, y);
                strokes.add(currentStroke);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke != null) {
                    currentStroke.path.lineTo(x, y);
                }
                break;
            default:
                currentStroke = null;
                break;
        }
        invalidate();
        return true;
    }

    private boolean onStickerTouch(MotionEvent event, float x, float y) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchedItem = null;
                for (int i = textItems.size() - 1; i >= 0; i--) {
                    textBounds(textItems.get(i), bounds);
                    if (bounds.contains(x, y)) {
                        touchedItem = textItems.get(i);
                        break;
                    }
                }
                if (touchedItem == null) {
                    return false;
                }
                moved = false;
                downX = event.getX();
                downY = event.getY();
                lastX = x;
                lastY = y;
                if (listener != null) {
                    listener.onStickerPressed();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchedItem == null) {
                    return false;
                }
                if (!moved && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    moved = true;
                }
                if (moved) {
                    touchedItem.setPosition(touchedItem.getX() + x - lastX, touchedItem.getY() + y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                    if (listener != null) {
                        listener.onStickerDrag(event.getRawY());
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchedItem == null) {
                    return false;
                }
                if (!moved) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
                        listener.onStickerClick(touchedItem);
                    }
                } else {
                    if (inDeleteArea(event.getRawY())) {
                        textItems.remove(touchedItem);
                        invalidate();
                    }
                    if (listener != null) {
                        listener.onStickerDragEnd();
                    }
                }
                touchedItem = null;
                return true;
            default:
                return touchedItem != null;
        }
    }

    /** Released near the screen's bottom, or above or below the image: the same place the editor shows as "release to delete". */
    private boolean inDeleteArea(float rawY) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return DisplayUtil.getScreenHeight() - rawY < DisplayUtil.dpToPx(90.0f)
                || rawY < displayRect.top + location[1] || rawY > displayRect.bottom + location[1];
    }

    private boolean onClipTouch(MotionEvent event, float x, float y) {
        if (clipSource == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                RectF frame = new RectF(clipFrame);
                matrix.mapRect(frame);
                float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top},
                        {frame.right, frame.bottom}, {frame.left, frame.bottom}};
                dragCorner = -1;
                for (int i = 0; i < corners.length; i++) {
                    if (Math.hypot(event.getX() - corners[i][0], event.getY() - corners[i][1]) < cornerReach) {
                        dragCorner = i;
                        break;
                    }
                }
                return dragCorner >= 0;
            }
            case MotionEvent.ACTION_MOVE: {
                if (dragCorner < 0) {
                    return false;
                }
                float min = Math.min(clipSource.getWidth(), clipSource.getHeight()) / 10f;
                float cx = Math.max(0, Math.min(clipSource.getWidth(), x));
                float cy = Math.max(0, Math.min(clipSource.getHeight(), y));
                if (dragCorner == 0 || dragCorner == 3) {
                    clipFrame.left = Math.min(cx, clipFrame.right - min);
                } else {
                    clipFrame.right = Math.max(cx, clipFrame.left + min);
                }
                if (dragCorner == 0 || dragCorner == 1) {
                    clipFrame.top = Math.min(cy, clipFrame.bottom - min);
                } else {
                    clipFrame.bottom = Math.max(cy, clipFrame.top + min);
                }
                invalidate();
                return true;
            }
            default:
                dragCorner = -1;
                return true;
        }
    }
}
