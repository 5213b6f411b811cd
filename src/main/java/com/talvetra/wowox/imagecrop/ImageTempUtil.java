/*
 * Holds shared save constants and the temp directory lookup used when the crop screen names its
 * own output file.
 */
package com.talvetra.wowox.imagecrop;

import java.io.File;

import unnamed.FileUtil;
import unnamed.Logger;
import unnamed.StoragePath;

public abstract class ImageTempUtil {
    

    public static final int DEFAULT_SAVE_QUALITY = 85;
    
    /**
     * Appended to a millisecond timestamp to name generated output files.
     */
    public static final String TEMP_FILE_SUFFIX = ".jpg_";

    /**
     * 获取临时图片文件所在的目录，失败时返回null
     */
    public final static File createTempFile() {
        File tmpFile = null;
        try {
            tmpFile = FileUtil.getDirectory(StoragePath.lanrerix_users_current_edit_image, "temp", true);
        } catch (Exception e) {
            Logger.error(e);
        }
        return tmpFile;
    }
}
