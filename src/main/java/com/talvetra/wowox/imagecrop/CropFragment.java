/*
 * Shows one image in an ImageCropView at a fixed aspect ratio, lets the user turn it in 90° steps,
 * and saves the cropped area to a file, reporting results through the host's CropCallback.
 * onActivityCreated runs readArguments, setupCropView and bindButtons in that order, so the bitmap
 * is loaded before the view receives it. The bitmap field is shared between the UI thread and the
 * background RotateTask and SaveBitmapTask, which hold bitmapLock while reading or replacing it.
 * Both tasks are queued under this fragment's hashCode, which is the key onDestroy uses to cancel
 * them before the bitmap is recycled.
 */
package com.talvetra.wowox.imagecrop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.core.glcore.util.BitmapSaver;
import com.talvetra.framework.view.toolbar.ToolbarHelper;
import com.talvetra.momo.android.view.graphics.ImageCropView;
import com.talvetra.wowox.R;
import com.talvetra.wwutil.DisplayUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.Logger;
import unnamed.MProcessDialog;
import unnamed.ToastUtils;
import unnamed.UploadTaskManager;

public class CropFragment extends Fragment implements View.OnClickListener {

    /**
     * Values of ARG_COMPRESS_FORMAT; saveBitmap writes any value other than FORMAT_JPEG as PNG.
     */
    public static final int FORMAT_JPEG = 0;
    public static final int FORMAT_PNG = 1;

    public static final int DEFAULT_SAVE_QUALITY = 85;

    /**
     * Implemented by the host Activity; resultCode is one of the four constants below, and only a
     * save, or a failed write, passes a file path.
     */
    public interface CropCallback {
        int CALLBACK_SAVED = 0;
        int CALLBACK_LOAD_FAILED = 1;
        int CALLBACK_TOO_SMALL = 2;
        int CALLBACK_CANCELLED = 3;

        void onCropResult(int resultCode, String outFilePath);
    }

    /**
     * Taken from the host in onAttach; it stays null when the host does not implement
     * CropCallback, and each result is then dropped by the null checks.
     */
    private CropCallback callback;

    // These keys are used for both the intent and the arguments of the
    // fragment
    public static final String ARG_OUT_FILE_PATH = "KEY_OUT_FILE_PATH";
    public static final String ARG_ORIGINAL_URI = "KEY_ORIGINAL_BITMAP_URI";
    public static final String ARG_COMPRESS_FORMAT = "KEY_COMPRESS_FORMAT";
    public static final String ARG_ASPECT_X = "KEY_ASPECT_X";
    public static final String ARG_ASPECT_Y = "KEY_ASPECT_Y";
    public static final String ARG_SCALE = "KEY_SCALE";
    public static final String ARG_SAVE_QUALITY = "KEY_SAVE_QUALITY";
    public static final String ARG_MAX_WIDTH = "KEY_MAX_WIDTH";
    public static final String ARG_MAX_HEIGHT = "KEY_MAX_HEIGHT";
    public static final String ARG_MIN_SIZE = "KEY_MIN_SIZE";

    public static final String ARG_ROTATE = "KEY_ROTATE";

    /**
     * Fallback for both max dimensions when the arguments omit them; it replaces the screen-based
     * initial values of maxWidth and maxHeight.
     */
    private static final int DEFAULT_MAX_SIZE = 960;

    private View rootView;
    private Button cancelButton;
    private Button confirmButton;
    private ImageCropView cropView;

    private String outFilePath;
    private Uri originalUri;
    private Bitmap bitmap;

    private int aspectX;
    private int aspectY;
    private int saveQuality;

    private int minSize;
    /**
     * Initial cap of twice the screen width, overwritten in readArguments before any decode
     * happens.
     */
    private int maxHeight = DisplayUtil.getScreenWidth() * 2;
    private int maxWidth = maxHeight;
    private int rotate;
    private int compressFormat;

    /**
     * Set by the first confirmCrop and not cleared in this class, so later confirm taps are
     * ignored.
     */
    private boolean cropping;

    /**
     * Running angle in degrees, stepping 90, 180, 270 and back to 0 on each rotate.
     */
    float rotation = 0f;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callback = (CropCallback) context;
        } catch (ClassCastException e) {
            Logger.error(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_image_crop, container, false);
        cancelButton = (Button) rootView.findViewById(R.id.imagefactory_btn1);
        confirmButton = (Button) rootView.findViewById(R.id.imagefactory_btn2);
        ToolbarHelper toolbarHelper = ToolbarHelper.create(rootView.findViewById(R.id.appbar_id), (Toolbar) rootView.findViewById(R.id.toolbar_id));
        toolbarHelper.setTitle("裁切图片");
        // Back navigation goes through the Activity rather than reporting CALLBACK_CANCELLED.
        toolbarHelper.getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // The rotate menu item hands the work to RotateTask so the bitmap copy is made off the UI
        // thread.
        toolbarHelper.addMenu(0, "", R.drawable.ic_topbar_rotation, new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                startRotate();
                return false;
            }
        });
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        readArguments();
        setupCropView();
        bindButtons();
    }

    /**
     * Absent keys fall back to aspect 1:1, quality 85, max size 960, JPEG, rotate 0 and min size
     * 0.
     */
    public void readArguments() {
        Bundle arg = getArguments();
        originalUri = (Uri) arg.getParcelable(ARG_ORIGINAL_URI);
        outFilePath = arg.getString(ARG_OUT_FILE_PATH);

        aspectX = arg.getInt(ARG_ASPECT_X, 1);
        aspectY = arg.getInt(ARG_ASPECT_Y, 1);
        saveQuality = arg.getInt(ARG_SAVE_QUALITY, DEFAULT_SAVE_QUALITY);
        maxWidth = arg.getInt(ARG_MAX_WIDTH, DEFAULT_MAX_SIZE);
        maxHeight = arg.getInt(ARG_MAX_HEIGHT, DEFAULT_MAX_SIZE);
        compressFormat = arg.getInt(ARG_COMPRESS_FORMAT, FORMAT_JPEG);

        rotate = arg.getInt(ARG_ROTATE, 0);

        minSize = arg.getInt(ARG_MIN_SIZE);
        // A bitmap from BitmapSaver is used as is; only the fallback sampled decode is turned by
        // the EXIF-derived angle. Any Throwable, including an OutOfMemoryError that survives the
        // retry, reports CALLBACK_LOAD_FAILED.
        try {
            bitmap = BitmapSaver.loadBitmap(originalUri.getPath());
            if (bitmap == null) {
                bitmap = decodeSampledBitmap(originalUri, maxWidth, maxHeight);
                bitmap = rotateBitmap(bitmap, rotate);
            }
            checkMinSize();
        } catch (Throwable e) {
            Logger.error(e);
            if (callback != null)
                callback.onCropResult(CropCallback.CALLBACK_LOAD_FAILED, null);
        }
    }

    /**
     * Must run after readArguments; if loading failed, the view receives a null bitmap.
     */
    public void setupCropView() {
        cropView = (ImageCropView) rootView.findViewById(R.id.image);
        cropView.setImageBitmap(bitmap);
        cropView.setAspectRatio(aspectX, aspectY);
    }


    private void bindButtons() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Cancel reports CALLBACK_CANCELLED at once; confirm starts the asynchronous save.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imagefactory_btn1: {  //取消按钮
                if (callback != null)
                    callback.onCropResult(CropCallback.CALLBACK_CANCELLED, null);
                break;
            }
            case R.id.imagefactory_btn2: {
                confirmCrop();
                break;
            }
            default:
                break;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Tasks were queued with hashCode() as their key, so the same key cancels them; the bitmap
        // is recycled afterwards.
        UploadTaskManager.cancel(hashCode());
        super.onDestroy();
        if (bitmap != null) {
            bitmap.recycle();
        }
    }


    /**
     * 按最大宽高采样解码图片，内存不足时降到640再试
     */
    private Bitmap decodeSampledBitmap(Uri imageUri,
                                       int maxWidth, int maxHeight) throws Throwable {
        // Two passes over one source: the first, with inJustDecodeBounds set, reads only the
        // dimensions, picks inSampleSize and closes the stream; the loop then reopens the source,
        // and the second pass returns the pixels. With caps of 960x960 and a 4000x3000 image, the
        // width is farther from its cap (3040 against 2040), so inSampleSize is 4000/960 = 4. An
        // image whose area is below the cap area keeps the default sample size.
        InputStream is = null;
        try {
            String imagePath = imageUri.getPath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            while (true) {
                // A path starting with /asset/ is read from the app's assets using the part after
                // that prefix; any other URI is opened through the ContentResolver.
                if (imagePath.startsWith("/asset/")) {
                    is = getActivity().getAssets().open(imagePath.substring(imagePath.indexOf("/asset/") + "/asset/".length(), imagePath.length()));
                } else
                    is = getActivity().getContentResolver().openInputStream(imageUri);


                Bitmap result = BitmapFactory.decodeStream(is, null, options);
                if (options.inJustDecodeBounds) {
                    // The effective cap is the smaller of the requested size and the field, so the
                    // 640 retry can only lower the configured maximum.
                    int initWidth = Math.min(maxWidth, this.maxWidth);
                    int initHeight = Math.min(maxHeight, this.maxHeight);
                    boolean byHeight = Math.abs(options.outHeight - initHeight) >= Math
                            .abs(options.outWidth - initWidth);
                    options.inJustDecodeBounds = false;
                    if (options.outHeight * options.outWidth >= initWidth * initHeight) {
                        options.inSampleSize = byHeight ? options.outHeight
                                / initHeight : options.outWidth / initWidth;
                    }
                    is.close();
                } else {
                    return result;
                }
            }
        } catch (Throwable e) {
            // On OutOfMemoryError the decode is retried once at 640x640; in that call maxHeight is
            // 640, so the condition fails and it cannot recurse again.
            if (e instanceof OutOfMemoryError && maxHeight > 640) {
                System.gc();
                return decodeSampledBitmap(imageUri, 640, 640);
            }
            throw e;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }


    /**
     * 旋转bitmap
     */
    private Bitmap rotateBitmap(Bitmap src, int ang) {
        // An angle of 0 returns the same instance; if createBitmap throws an Exception, the
        // unrotated source is returned.
        if (ang == 0)
            return src;
        Bitmap bitmap = null;
        Matrix matrix = new Matrix();
        matrix.postRotate(ang);
        try {
            bitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        } catch (Exception e) {
            return src;
        }
        if (src != null && !src.isRecycled())
            src.isRecycled();
        return bitmap;
    }

    /**
     * 验证裁剪里图片宽高的最小值。
     */
    private void checkMinSize() {
        // With the default minSize of 0, no image is rejected; with 200, a 150x400 image fails
        // because its width is under the limit.
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();
        if (h < minSize || w < minSize) {
            ToastUtils.showDefault("图片过小，请重新选择");
            if (callback != null)
                callback.onCropResult(CropCallback.CALLBACK_TOO_SMALL, null);
        }
    }

    /**
     * 确认裁剪。
     */
    public void confirmCrop() {
        // The crop is taken on the UI thread and stored into bitmap under the lock; SaveBitmapTask
        // then saves that field, not the original image.
        if (cropping) {
            return;
        }
        cropping = true;
        Bitmap cropped = cropView.getCroppedImage();
        bitmapLock.lock();
        try {
            bitmap = cropped;
        } finally {
            bitmapLock.unlock();
        }
        UploadTaskManager.execute(0, hashCode(), new SaveBitmapTask(getActivity()));

    }


    private void startRotate() {
        UploadTaskManager.execute(0, hashCode(), new RotateTask(getActivity()));
    }

    /**
     * Guards the bitmap field; because it is reentrant, RotateTask can hold it while calling
     * rotateCurrentBitmap, which locks again.
     */
    final Lock bitmapLock = new ReentrantLock();

    /**
     * 旋转当前图片
     */
    public void rotateCurrentBitmap() {
        // Replaces bitmap with a copy turned 90° clockwise; rotation is advanced first, and if
        // createBitmap throws an Exception the error is logged and bitmap is left as it was.
        try {
            bitmapLock.lock();
        rotation += 90f;
        if (rotation >= 360f) {
            rotation = 0;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(90f, 0.5f, 0.5f);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The old bitmap is recycled in RotateTask.onPostExecute, after the view has the new one.
        bitmap = rotated;
        System.gc();
        } catch (Exception e) {
            Logger.error(e);
        }finally {
            bitmapLock.unlock();
        }
    }




    /**
     * Shows a progress dialog, writes the current bitmap to outFilePath in the background, and
     * reports CALLBACK_SAVED on the UI thread only when a File comes back.
     */
    private class SaveBitmapTask extends UploadTaskManager.BaseTask<Object, Object, Object> {
        MProcessDialog progressDialog;

        public SaveBitmapTask(Activity activity) {
            progressDialog = new MProcessDialog(activity, R.string.progress_cropping);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null)
                progressDialog.show();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (callback != null && result != null)
                    callback.onCropResult(CropCallback.CALLBACK_SAVED, outFilePath);
            } catch (Exception e) {
            }

        }

        @Override
        protected Object doInBackground(Object... params) {
            // Holding the lock keeps RotateTask from swapping the bitmap while it is compressed.
            bitmapLock.lock();
            try {
                return saveBitmap(bitmap);
            } finally {
                bitmapLock.unlock();
            }
        }

        /**
         * Returns the written file, or null after reporting CALLBACK_LOAD_FAILED if opening or
         * writing throws. saveQuality affects JPEG output; PNG is lossless and ignores it.
         */
        public File saveBitmap(Bitmap bitmap) {
            FileOutputStream out = null;
            File file = null;
            try {
                bitmapLock.lock();
                file = new File(outFilePath);

                out = new FileOutputStream(file);
                bitmap.compress(compressFormat == FORMAT_JPEG ?
                        Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, saveQuality, out);
                out.flush();
            } catch (Exception e) {
                if (callback != null)
                    callback.onCropResult(CropCallback.CALLBACK_LOAD_FAILED, file.getAbsolutePath());
                file = null;
            } finally {
                bitmapLock.unlock();
                try {
                    if (out != null)
                        out.close();
                } catch (Exception e) {
                }
            }
            return file;
        }
    }


    /**
     * Turns the shared bitmap in the background, then shows the result and recycles the previous
     * bitmap once the view holds the new one.
     */
    private class RotateTask extends UploadTaskManager.BaseTask<Object, Object, Object> {
        MProcessDialog progressDialog;

        public RotateTask(Activity activity) {
            if (activity != null)
                progressDialog = new MProcessDialog(activity, R.string.running_face_detection);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null)
                progressDialog.show();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            cropView.reset();
            cropView.setImageBitmap(bitmap);
            // If the rotation failed, bitmap is still the old instance, so result equals it and
            // nothing is recycled.
            if (result instanceof Bitmap && result != bitmap) {
                ((Bitmap) result).recycle();
            }
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
        }

        @Override
        protected Object doInBackground(Object... params) throws Exception {
            bitmapLock.lock();
            try {
                // The bitmap from before the turn is returned so that onPostExecute can recycle it
                // after the view switches.
                Bitmap old = bitmap;
                rotateCurrentBitmap();
                return old;
            } finally {
                bitmapLock.unlock();
            }
        }
    }

}
