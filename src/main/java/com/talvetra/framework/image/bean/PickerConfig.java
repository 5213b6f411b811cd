/*
 * Holds the options for one picker session in mostly public, mutable fields that callers set
 * directly. Integer constants name the selection status, the source of a pick and the media mode
 * stored in mediaType. The time range is private and is read and written through its accessors.
 * The three annotations keep source retention and declare no members or allowed values.
 */
package com.talvetra.framework.image.bean;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.talvetra.framework.album.model.Photo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * @功能:配置信息
 */
public class PickerConfig {
    /**
     * Source retention means these markers are dropped at compile time, so nothing checks them at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChooseType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionMode {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ResultMode {
    }

    /**
     * Status values from 0 to 2 for a pickable item: untouched, chosen, or blocked by a limit.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_SELECTED = 1;
    public static final int STATUS_LIMIT = 2;

    public static final int SOURCE_NONE = 0;
    //选择来源
    public static final int SOURCE_CAMERA = 1;
    public static final int SOURCE_ALBUM = 2;


    /**
     * These default fields start null and may be replaced by callers.
     */
    @Nullable
    public String defaultTitle = null;  // default是默认的，可以被更改
    @Nullable
    public String defaultContent = null;
    @Nullable
    public String defaultPath = null;

    /**
     * These values go into mediaType, where 3 covers photos and videos together.
     */
    public static final int MODE_PHOTO = 1;
    //是否是视频选择
    public static final int MODE_VIDEO = 2;
    public static final int MODE_MIXED = 3;

    /**
     * Fixed Chinese labels for the send and done buttons.
     */
    public static final String SEND_LABEL = "发送";
    public static final String DONE_LABEL = "完成";

    public String sourcePath;
    public String cameraPath;
    public String title;
    public String subtitle;
    public String targetPath;
    public int mediaType; // 是视频选择还是图片选择
    public List<Photo> selectedPhotos;

    /**
     * Both bounds start at -1 until one of the setters stores a timestamp.
     */
    private long startTime = -1;//表示开始和结束时间戳；

    private long endTime = -1; // 相册照片结束的时间

    /**
     * Starts at -1, and no check in this class uses it.
     */
    public long maxSize = -1; // 大小限制
    public boolean allowOriginal = true; // 原图
    public boolean allowPreview = true; // 是否允许预览
    public boolean allowCrop = false; // 是否允许裁剪
    public boolean allowMultiple = false; // 是否允许多选
    public boolean showTimeline = true; //是否显示时间线
    public String tag = null;
    public int columns = 2;
    public int previewColumns = 2;
    /**
     * By default up to 9 items can be selected.
     */
    public int maxCount = 9;
    public int maxHeight = 9;
    public int sortMode = 0; // 排序规则

    public Bundle extras;
    @Nullable
    public Video video;    // 视频相关

    public String hint;    //提示
    public RecommendInfo recommendInfo; //推荐相册的逻辑

    public boolean showCamera;  //是否显示“立即拍照” 的item

    /**
     * 开始和结束时间都设为同一时间戳
     */
    public void setTimeRange(long time) {
        // Setting both bounds to one value, such as 1000, gives a range that starts and ends at
        // 1000.
        startTime = time;
        endTime = time;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long time) {
        startTime = time;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long time) {
        endTime = time;
    }

}
