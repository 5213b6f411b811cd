/*
 * Loads the photo passed in the launching intent, decodes it at a bounded size, and routes editor
 * actions to the shared IMGView canvas. The base activity's onCreate calls loadSourceBitmap before
 * any layout exists. That call also fills in photo, which saveAndFinish later sends back with the
 * path of the saved result. Text, clip, pen and mode callbacks delegate to imageCanvas. After a
 * clip is cancelled or done, this class also chooses which operation page the base class shows.
 */
package com.talvetra.wowox.imageedit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.talvetra.framework.album.model.Photo;
import com.talvetra.framework.utils.BitmapUtil;
import com.talvetra.wowox.R;

import java.io.File;

import unnamed.EditMode;
import unnamed.FileUtil;
import com.alibaba.android.arouter.facade.annotation.Route;
import unnamed.TextItem;

@Route(path = "/app/imageEdit")
public class ImageEditActivity extends ImageEditBaseActivity {

    /**
     * Photo read from the intent. loadSourceBitmap rewrites its size fields, and saveAndFinish
     * sets its editedPath before sending it back.
     */
    private Photo photo;
    /**
     * Outside small-size mode, images with a side above twice this value are scaled down toward
     * it.
     */
    private static final int MAX_DECODE_SIDE = 1280;
    /**
     * In small-size mode, images whose two sides both exceed this value are scaled down toward it.
     */
    private static final int MIN_PREVIEW_SIDE = 300;


    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public Bitmap loadSourceBitmap() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        photo = intent.getParcelableExtra("key_edit_media");
        // An earlier edited copy takes precedence over the original file.
        String path = TextUtils.isEmpty(photo.editedPath) ? photo.path : photo.editedPath;
        //防止被旋转过
        boolean changeWH = false;
        try {
            int width;
            int height;
            ExifInterface exif = new ExifInterface(path);
            width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
            height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
            int type = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            // For 90 and 270 degree orientations, the stored width and height are swapped to give
            // the displayed size.
            if (type == ExifInterface.ORIENTATION_ROTATE_90 || type == ExifInterface.ORIENTATION_ROTATE_270) {
                changeWH = true;
            }
            // EXIF sizes are used only when both are present. Otherwise the sizes that came with
            // the intent are kept.
            if (width != 0 && height != 0) {
                if (changeWH) {
                    photo.width = height;
                    photo.height = width;
                } else {
                    photo.width = width;
                    photo.height = height;
                }
            }
        } catch (Exception e) {
            // EXIF 读取失败时，下面改用 BitmapFactory 读取尺寸
        }
        // Falls back to reading the bounds from the file itself, swapping them for a rotated image
        // as above.
        if (photo.width == 0 || photo.height == 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (changeWH) {
                photo.height = options.outWidth;
                photo.width = options.outHeight;
            } else {
                photo.height = options.outHeight;
                photo.width = options.outWidth;
            }
        }
        int targetWidth = photo.width;
        int targetHeight = photo.height;
        // Both branches divide ints by the side limits, so scale is a whole number of at least 1.
        // Small-size example, 1000x700: 1000/300 is 3 and 700/300 is 2, so scale is 2 and the
        // target is 500x350.
        if (photo.useSmallSize) {
            if (photo.width > MIN_PREVIEW_SIDE && photo.height > MIN_PREVIEW_SIDE) {
                float scale = Math.min(photo.width / MIN_PREVIEW_SIDE, photo.height / MIN_PREVIEW_SIDE);
                targetWidth = (int) (photo.width / scale);
                targetHeight = (int) (photo.height / scale);
            }
        } else {
            // Example, 4000x3000: 4000 exceeds 2560, 4000/1280 is 3 and 3000/1280 is 2, so scale
            // is 3 and the target is 1333x1000. A 2000x1500 image is decoded at full size.
            if (photo.width > MAX_DECODE_SIDE * 2 || photo.height > MAX_DECODE_SIDE * 2) {
                float scale = Math.max(photo.width / MAX_DECODE_SIDE, photo.height / MAX_DECODE_SIDE);
                targetWidth = (int) (photo.width / scale);
                targetHeight = (int) (photo.height / scale);
            }
        }
        return BitmapUtil.decodeScaledBitmap(new File(path), targetWidth, targetHeight);
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_arote, R.anim.activity_arote);
    }

    @Override
    public void onTextAdded(TextItem item) {
        imageCanvas.addTextItem(item);
    }

    @Override
    public void onTextUpdated(TextItem item) {
        imageCanvas.updateTextItem(item);
    }

    @Override
    public void setEditMode(EditMode mode) {
        // Choosing the mode that is already active turns editing off.
        mode = imageCanvas.getMode() == mode ? EditMode.NONE : mode;
        imageCanvas.setMode(mode);
        onEditModeChanged();
        if (mode == EditMode.CLIP) {
            setOpPage(VIEW_INDEX_CLIP);
        }
    }

    @Override
    public void undoLastEdit() {
        // Only doodle and mosaic support undo. Any other mode ignores the call.
        EditMode mode = imageCanvas.getMode();
        if (mode == EditMode.DOODLE) {
            imageCanvas.undoDoodle();
        } else if (mode == EditMode.MOSAIC) {
            imageCanvas.undoMosaic();
        }
    }

    @Override
    public void onCancelEdit() {
        finish();
    }

    @Override
    public void saveAndFinish() {
        Bitmap bitmap = imageCanvas.createEditedBitmap();
        // A null edited bitmap closes the editor with RESULT_CANCELED and no data.
        if (bitmap != null) {
            try {
                String path = FileUtil.saveBitmap(getActivity(), bitmap);
                Intent intent = new Intent();
                // The photo goes back with editedPath set to the saved file, so reopening it edits
                // that copy.
                photo.editedPath = path;
                intent.putExtra("EXTRA_KEY_IMAGE_DATA", photo);
                intent.putExtra("EXTRA_KEY_MEDIA_TYPE", "IMAGE");
                intent.putExtra("key_result_is_publish", true);
                setResult(RESULT_OK, intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // Finishes only when saving succeeded; on failure the editor stays open with the edits.
            finish();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onClipCancel() {
        imageCanvas.cancelClip();
        // After cancelling, the page shown follows whatever mode the canvas is left in.
        setOpPage(imageCanvas.getMode() == EditMode.CLIP ? VIEW_INDEX_CLIP : VIEW_INDEX_MAIN);
    }

    @Override
    public void onClipDone() {
        imageCanvas.doneClip();
        // The same rule applies after a clip is confirmed: clip tools stay only while the canvas
        // remains in CLIP mode.
        setOpPage(imageCanvas.getMode() == EditMode.CLIP ? VIEW_INDEX_CLIP : VIEW_INDEX_MAIN);
    }

    @Override
    public void onClipReset() {
        imageCanvas.resetClip();
    }

    @Override
    public void onClipRotate() {
        imageCanvas.rotateClip();
    }

    @Override
    public void setPenColor(int color) {
        imageCanvas.setPenColor(color);
    }

}
