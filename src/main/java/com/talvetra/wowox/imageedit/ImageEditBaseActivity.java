/*
 * Shared shell for the image editor. It builds the full-screen layout around an IMGView, routes
 * button clicks to abstract actions a subclass implements, and drives the text dialog and the
 * sticker delete bar. onCreate asks the subclass for the source bitmap first and finishes without
 * a layout when none comes back. The text dialog is created once and reused, and its show and
 * dismiss callbacks hide and restore the operation switcher. The canvas reports sticker presses,
 * drags and drag ends. Long enough drags swap the bottom bar to a delete area whose look depends
 * on the finger position.
 */
package com.talvetra.wowox.imageedit;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.talvetra.framework.base.BaseActivity;
import com.talvetra.wowox.R;
import com.talvetra.wowox.imageedit.view.IMGView;
import com.talvetra.wwutil.DisplayUtil;

import unnamed.EditMode;
import unnamed.TextItem;

/**
 * 图片编辑基类
 */
abstract class ImageEditBaseActivity extends BaseActivity implements DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, IMGTextEditDialog.OnTextSubmitListener, IMGView.OnStickerListener {

    /**
     * Set in initViews. It stays null when the source bitmap fails to load.
     */
    protected IMGView imageCanvas;
    /**
     * Created by the first showTextDialog call and reused afterwards.
     */
    private IMGTextEditDialog textDialog;
    private ViewSwitcher opSwitcher;
    private ViewSwitcher bottomSwitcher;
    private TextView clipResetView;
    private View deleteBar;
    private TextView deleteStickerText;
    private ImageView deleteStickerIcon;
    /**
     * Delete area reported by the canvas through onDeleteAreaChanged and read during drags.
     */
    private RectF deleteRect;
    private boolean deleteMode = false;
    /**
     * Time of the last sticker press, used to tell a drag apart from a quick touch.
     */
    private long pressTime = 0;
    /**
     * 90 dp converted to pixels. A drag closer than this to the bottom of the screen counts as
     * over the delete bar.
     */
    private int deleteThreshold = DisplayUtil.dpToPx(90.0f);

    /**
     * Child indexes of opSwitcher: the main tools and the clip tools.
     */
    public static final int VIEW_INDEX_MAIN = 0;

    public static final int VIEW_INDEX_CLIP = 1;

    /**
     * Child indexes of bottomSwitcher: the normal bar and the delete bar.
     */
    public static final int BOTTOM_INDEX_NORMAL = 0;
    public static final int BOTTOM_INDEX_DELETE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The bitmap is loaded before setContentView. If it fails, the activity finishes without
        // inflating the editor, and imageCanvas stays null.
        Bitmap bitmap = loadSourceBitmap();
        if (bitmap != null) {
            setContentView(R.layout.activity_image_edit);
            initViews();
            imageCanvas.initImage(bitmap, clipResetView);
            imageCanvas.setOnStickerClickListener(this);
        } else {
            finish();
        }
        setStatusBarTransaprant();
    }

    private void initViews() {
        opSwitcher = findViewById(R.id.vs_op);
        bottomSwitcher = findViewById(R.id.bottomOp);
        imageCanvas = (IMGView) findViewById(R.id.image_canvas);
        deleteStickerIcon = (ImageView) findViewById(R.id.deleteStickerIv);
        deleteStickerText = (TextView) findViewById(R.id.deleteStickerTv);
        clipResetView = (TextView) findViewById(R.id.tv_clip_reset);
        deleteBar = findViewById(R.id.bottom);
        // Reset stays disabled until a rotation enables it, and it is disabled again after a
        // reset.
        clipResetView.setEnabled(false);

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();

        if (vId == R.id.btn_text) {
            showTextDialog();
        } else if (vId == R.id.btn_clip) {
            setEditMode(EditMode.CLIP);
        } else if (vId == R.id.tv_done) {
            saveAndFinish();
        } else if (vId == R.id.tv_cancel) {
            onCancelEdit();
        } else if (vId == R.id.ib_clip_cancel) {
            onClipCancel();
        } else if (vId == R.id.ib_clip_done) {
            onClipDone();
        } else if (vId == R.id.tv_clip_reset) {
            onClipReset();
            clipResetView.setEnabled(false);
        } else if (vId == R.id.ib_clip_rotate) {
            clipResetView.setEnabled(true);
            onClipRotate();
        }
    }

    public void showTextDialog() {
        // This activity is the dialog's submit listener as well as its show and dismiss listener.
        if (this.textDialog == null) {
            this.textDialog = new IMGTextEditDialog(this, this);
            this.textDialog.setOnShowListener(this);
            this.textDialog.setOnDismissListener(this);
        }
        this.textDialog.show();
    }

    public void setOpPage(int index) {
        // Negative indexes are ignored.
        if (index >= 0) {
            opSwitcher.setDisplayedChild(index);
        }
    }

    public void onEditModeChanged() {
        // 子类可按需覆盖
    }

    /**
     * Final and empty: radio group checks reported to this activity do nothing, and subclasses
     * cannot override that.
     */
    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override
    public void onStickerPressed() {
        pressTime = System.currentTimeMillis();
    }

    @Override
    public void onStickerClick(TextItem item) {
        // Works only after showTextDialog has created the dialog, so a sticker clicked before then
        // is ignored. The dialog's onStart loads the given item for editing.
        if (this.textDialog != null) {
            this.textDialog.setTextItem(item);
            this.textDialog.show();
        }

    }

    @Override
    public void onStickerDrag(float dY) {
        if (!deleteMode) {
            // Delete mode starts only after more than 200 ms since the press, so a quick touch
            // does not bring up the delete bar.
            if ((System.currentTimeMillis() - pressTime) > 200) {
                deleteMode = true;
                bottomSwitcher.setDisplayedChild(BOTTOM_INDEX_DELETE);
            }
        }
        if (deleteMode) {
            // dY is measured against the screen height. Example: with a screen height of 2000 px
            // and a threshold of 270 px, dY 1800 leaves 200, which is under 270, so the bar shows
            // its release-to-delete state. The same state is shown when dY lies above
            // deleteRect.top or below deleteRect.bottom.
            float textItemBaseLine = DisplayUtil.getScreenHeight() - dY;
            if ((textItemBaseLine < deleteThreshold) || (dY < deleteRect.top) || (dY > deleteRect.bottom)) {
                deleteStickerText.setText("松手即可删除");
                deleteBar.setBackgroundResource(R.color.wowo_color_ffe54545);
                deleteStickerIcon.setImageResource(R.drawable.drag_delete_selected);
            } else {
                deleteStickerText.setText("拖动到此处删除");
                deleteBar.setBackgroundResource(R.color.wowo_color_ffff4d4d);
                deleteStickerIcon.setImageResource(R.drawable.drag_delete_normal);
            }
        }
    }

    @Override
    public void onStickerDragEnd() {
        if (deleteMode) {
            // Restores the normal bottom bar and clears delete mode, so the next drag again has to
            // wait out the press delay.
            bottomSwitcher.setDisplayedChild(BOTTOM_INDEX_NORMAL);
            deleteMode = false;
        }
    }

    @Override
    public void onDeleteAreaChanged(RectF rectF) {
        this.deleteRect = rectF;
    }

    public abstract void saveAndFinish();

    public abstract void onCancelEdit();

    public abstract void onClipDone();

    public abstract void onClipReset();

    public abstract void onClipCancel();

    public abstract void onClipRotate();

    @Override
    public abstract void onTextAdded(TextItem textItem);

    @Override
    public abstract void onTextUpdated(TextItem textItem);

    public abstract void setEditMode(EditMode mode);

    public abstract void setPenColor(int id);

    public abstract Bitmap loadSourceBitmap();

    public abstract void undoLastEdit();

    @Override
    public void onShow(DialogInterface dialog) {
        // The operation switcher is hidden while the text dialog is up. onDismiss restores it
        // whether the text was submitted or cancelled.
        opSwitcher.setVisibility(View.GONE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        opSwitcher.setVisibility(View.VISIBLE);
    }
}
