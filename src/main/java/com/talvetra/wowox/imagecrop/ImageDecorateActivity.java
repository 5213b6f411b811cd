/*
 * Hosts CropFragment: it turns the launching Intent's extras into a CropParams, passes them to the
 * fragment as arguments, and maps the fragment's CropCallback codes to Activity results before
 * finishing. onCreate reads the extras first and then, on recreation, lays the values saved by
 * onSaveInstanceState over them. The fragment is added only when its container is empty, so a
 * restored fragment is not doubled. An EXIF orientation read from the input file becomes the angle
 * the fragment applies to its sampled decode.
 */
package com.talvetra.wowox.imagecrop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;

import com.talvetra.framework.base.BaseToolbarActivity;
import com.talvetra.wowox.R;
import com.talvetra.wwutil.StringUtils;

import java.io.File;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/app/imageCrop")
public class ImageDecorateActivity extends BaseToolbarActivity implements CropFragment.CropCallback {

    /**
     * Custom result codes start at 1000, clear of RESULT_OK (-1), RESULT_CANCELED (0) and
     * RESULT_FIRST_USER (1).
     */
    public static final int RESULT_LOAD_FAILED = 1000;
    public static final int RESULT_SAVE_FAILED = 1001;
    public static final int RESULT_FACE_FAILED = 1002;
    public static final int RESULT_TOO_SMALL = 1003;

    /**
     * Keys read by readIntentExtras; EXTRA_DATA holds an optional Parcelable Bitmap.
     */
    public static final String EXTRA_DATA = "data";

    public static final String EXTRA_ASPECT_X = "aspectX";
    public static final String EXTRA_ASPECT_Y = "aspectY";
    public static final String EXTRA_OUTPUT_X = "outputX";
    public static final String EXTRA_OUTPUT_Y = "outputY";
    public static final String EXTRA_SCALE = "scale";
    public static final String EXTRA_SCALE_UP_IF_NEEDED = "scaleUpIfNeeded";
    public static final String EXTRA_SAVE_QUALITY = "saveQuality";
    public static final String EXTRA_COMPRESS_FORMAT = "compress_format";

    /**
     * 未指定输出路径时会自动生成，一定会返回路径。
     */
    public static final String EXTRA_OUTPUT_FILE_PATH = "outputFilePath";

    public static final String EXTRA_INPUT_FILE_PATH = "inputFilePath";
    public static final String EXTRA_MIN_SIZE = "minsize";
    public static final String EXTRA_MAX_WIDTH = "maxwidth";
    public static final String EXTRA_MAX_HEIGHT = "maxheight";

    public static final int COMPRESS_JPEG = 0;
    public static final int COMPRESS_PNG = 1;

    private static final int DEFAULT_MAX_SIZE = 960;

    /**
     * Created in onCreate before any extras or saved state are read into it.
     */
    private CropParams params = null;

    private boolean destroyed = false;

    /**
     * Mutable holder filled from the Intent and from saved state; showCropFragment copies the
     * crop-related fields into the fragment arguments.
     */
    public class CropParams {
        public int aspectX;
        public int aspectY;
        public int outputX;
        public int outputY;
        public boolean scale;
        public boolean scaleUpIfNeeded;
        public int saveQuality;  // 保存时的图片质量，0~100之间
        public int minSize;   //最小允许的宽高
        public int maxWidth; //最大允许宽高。
        public int maxHeight;

        public Uri originalUri;  //裁剪的输入，指向需要裁剪的图片。
        public Uri filterImageUri; //滤镜的输入。有可能与originalUri的指向一样。
        public Bitmap inputBitmap;
        public String outputFilePath; //透传，输出时使用。

        public int compressFormat;

        public int rotate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagefactory);
        params = new CropParams();
        readIntentExtras(getIntent());
        if (savedInstanceState != null)
            restoreSavedState(savedInstanceState);
        // After recreation the FragmentManager restores the old fragment into R.id.tabcontent, so
        // a new one is added only on first creation.
        if (getSupportFragmentManager().findFragmentById(R.id.tabcontent) == null)
            showCropFragment();
    }

    private void showCropFragment() {
        CropFragment cropFragment = new CropFragment();
        Bundle args = new Bundle();
        // These keys match the ones CropFragment.readArguments reads in onActivityCreated.
        args.putParcelable(CropFragment.ARG_ORIGINAL_URI, params.originalUri);
        args.putString(CropFragment.ARG_OUT_FILE_PATH, params.outputFilePath);
        args.putInt(CropFragment.ARG_ASPECT_X, params.aspectX);
        args.putInt(CropFragment.ARG_ASPECT_Y, params.aspectY);
        args.putBoolean(CropFragment.ARG_SCALE, params.scale);
        args.putInt(CropFragment.ARG_SAVE_QUALITY, params.saveQuality);
        args.putInt(CropFragment.ARG_COMPRESS_FORMAT, params.compressFormat);
        args.putInt(CropFragment.ARG_MAX_WIDTH, params.maxWidth);
        args.putInt(CropFragment.ARG_MAX_HEIGHT, params.maxHeight);
        args.putInt(CropFragment.ARG_MIN_SIZE, params.minSize);
        args.putInt(CropFragment.ARG_ROTATE, params.rotate);

        cropFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.tabcontent, cropFragment).commit();
    }

    /**
     * Without extras, each field keeps its Java default, and filterImageUri is set to the
     * still-null originalUri.
     */
    private void readIntentExtras(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            params.inputBitmap = extras.getParcelable(EXTRA_DATA);
            params.aspectX = extras.getInt(EXTRA_ASPECT_X);
            params.aspectY = extras.getInt(EXTRA_ASPECT_Y);
            params.outputX = extras.getInt(EXTRA_OUTPUT_X);
            params.outputY = extras.getInt(EXTRA_OUTPUT_Y);
            params.scale = extras.getBoolean(EXTRA_SCALE, true);
            params.scaleUpIfNeeded = extras.getBoolean(EXTRA_SCALE_UP_IF_NEEDED, true);
            params.saveQuality = extras.getInt(EXTRA_SAVE_QUALITY, 85);
            params.compressFormat = extras.getInt(EXTRA_COMPRESS_FORMAT, 0);

            // With no output path given, a file named from the current milliseconds plus
            // TEMP_FILE_SUFFIX is placed inside ImageTempUtil's temp directory.
            String outputFilePath = (String) extras.get(EXTRA_OUTPUT_FILE_PATH);
            if (StringUtils.isEmpty(outputFilePath)) {
                String tempFileName = System.currentTimeMillis() + ImageTempUtil.TEMP_FILE_SUFFIX;
                outputFilePath = new File(ImageTempUtil.createTempFile(), tempFileName).getAbsolutePath();
            }
            params.outputFilePath = outputFilePath;

            params.minSize = extras.getInt(EXTRA_MIN_SIZE, 0);
            params.maxWidth = extras.getInt(EXTRA_MAX_WIDTH, DEFAULT_MAX_SIZE);
            params.maxHeight = extras.getInt(EXTRA_MAX_HEIGHT, DEFAULT_MAX_SIZE);
            // A negative min size is clamped to 0, which lets every image pass the too-small
            // check.
            if (params.minSize < 0)
                params.minSize = 0;

            String inputFilePath = extras.getString(EXTRA_INPUT_FILE_PATH);

            // 优先使用Intent中的uri，没有时使用输入文件路径，
            // 再配合exif判断图片的旋转方向
            params.originalUri = getIntent().getData();
            if (params.originalUri == null) {
                try {
                    params.originalUri = Uri.fromFile(new File(inputFilePath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // EXIF is read from inputFilePath even when the URI came from the Intent data; any
            // failure, such as a missing path, leaves rotate at 0.
            try {
                ExifInterface exif = new ExifInterface(inputFilePath);
                /* 获取图片的旋转信息 */
                int rotate = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                params.rotate = exifToRotation(rotate);
            } catch (Exception e) {
            }


        }

        // The filter input starts equal to the crop input; restoreSavedState may replace it later.
        params.filterImageUri = params.originalUri;

    }

    /**
     * 恢复初始化参数。
     */
    private void restoreSavedState(Bundle savedInstanceState) {
        // Only bundles written by onSaveInstanceState carry the from_saveinstance flag; saved URIs
        // replace the Intent's only when they are non-null.
        if (savedInstanceState != null && savedInstanceState.getBoolean("from_saveinstance", false)) {  //从创建保存的参数中取。
            params.aspectX = savedInstanceState.getInt("aspectX");
            params.aspectY = savedInstanceState.getInt("aspectY");
            params.outputX = savedInstanceState.getInt("mOutputX");
            params.outputY = savedInstanceState.getInt("mOutputY");
            params.scale = savedInstanceState.getBoolean("scale");
            params.scaleUpIfNeeded = savedInstanceState.getBoolean("scaleUp");
            params.saveQuality = savedInstanceState.getInt("saveQuality");
            params.compressFormat = savedInstanceState.getInt("compress_format", 0);
            params.minSize = savedInstanceState.getInt("minPix");
            params.maxWidth = savedInstanceState.getInt("maxWidth");
            params.maxHeight = savedInstanceState.getInt("maxHeight");

            Uri inUri = savedInstanceState.getParcelable("originalBitmapUri");
            if (inUri != null)
                params.originalUri = inUri;

            Uri uri = savedInstanceState.getParcelable("filterImageUri");
            if (uri != null) {
                params.filterImageUri = uri;
            }

            params.outputFilePath = savedInstanceState.getString("outputFilePath");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (params != null) {
            outState.putBoolean("from_saveinstance", true);
            // Zero aspect values are stored as 1, so a restored ratio has no zero side.
            outState.putInt("aspectX", params.aspectX == 0 ? 1 : params.aspectX);
            outState.putInt("aspectY", params.aspectY == 0 ? 1 : params.aspectY);
            outState.putInt("mOutputX", params.outputX);
            outState.putInt("mOutputY", params.outputY);
            outState.putBoolean("scale", params.scale);
            outState.putBoolean("scaleUp", params.scaleUpIfNeeded);
            outState.putInt("saveQuality", params.saveQuality);
            outState.putInt("compress_format", params.compressFormat);
            outState.putInt("minPix", params.minSize);
            outState.putInt("maxWidth", params.maxWidth);
            outState.putInt("maxHeight", params.maxHeight);

            outState.putParcelable("originalBitmapUri", params.originalUri);
            outState.putParcelable("filterImageUri", params.filterImageUri);
            outState.putString("outputFilePath", params.outputFilePath);
            outState.putInt("rotate", params.rotate);
        }
    }

    @Override
    public void onCropResult(int resultCode, String outFilePath) {
        if (isDestroyed())
            return;
        switch (resultCode) {
            case CALLBACK_SAVED: {
                Intent i = new Intent();
                i.putExtra(EXTRA_OUTPUT_FILE_PATH, outFilePath);
                setResult(RESULT_OK, i);
                finish();
                break;
            }
            case CALLBACK_LOAD_FAILED: {
                setResult(RESULT_LOAD_FAILED);
                finish();
                break;
            }
            case CALLBACK_TOO_SMALL: {
                setResult(RESULT_TOO_SMALL);
                finish();
                break;
            }
            case CALLBACK_CANCELLED: {
                setResult(RESULT_CANCELED);
                finish();
                break;
            }
        }
    }

    @Override
    public boolean isDestroyed() {
        return destroyed || isFinishing();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /**
     * 将Exif中的Orientation信息转化为旋转角度。
     */
    private int exifToRotation(int exifOrientation) {
        // Mirrored or transposed orientations and unknown values fall to the default and give 0.
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                return 0;
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    @Override
    protected boolean isLightTheme() {
        return false;
    }

    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }
}
