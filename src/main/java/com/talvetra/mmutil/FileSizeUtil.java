package com.talvetra.mmutil;

import android.text.TextUtils;

import com.galravan.mdlog.MDLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 文件大小帮助类
 *
 */
public class FileSizeUtil {

    /**
     * 文件大小单位
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER})
    public @interface SizeUnit {
    }

    public static final int UNIT_B = 1;
    public static final int UNIT_KB = 2;
    public static final int UNIT_MB = 3;
    public static final int UNIT_GB = 4;

    private final static String TAG = "FileSizeUtil";
    /**
     * 除法 单位 KB 1024
     */
    private final static double KB_DIVISOR = 1024.0;
    /**
     * 除法 单位 MB 1024*1024
     */
    private final static double MB_DIVISOR = 1024.0 * 1024.0;
    /**
     * 除法 单位 GB 1024*1024*1024
     */
    private final static double GB_DIVISOR = 1024.0 * 1024.0 * 1024.0;

    /**
     * volatile, so the double-checked lazy creation publishes a fully built instance.
     */
    private static volatile FileSizeUtil instance = null;

    /**
     * Two decimals, e.g. 1536 bytes in KB is 1.5, formatted "1.50", parsed back to 1.5.
     */
    private String decimalPattern = "#.00";

    private FileSizeUtil() {
    }

    public static FileSizeUtil getInstance() {
        if (instance == null) {
            synchronized (FileSizeUtil.class) {
                if (instance == null) {
                    instance = new FileSizeUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 获取文件指定单位的大小
     * <p/>
     * 普通文件通过 File.length() 获取大小，目录递归累加
     *
     * @param filePath 文件路径
     * @param unit     单位
     * @return double
     */
    public double getFileSize(String filePath, @SizeUnit int unit) {
        File f = new File(filePath);
        long s = 0;
        try {
            if (f.isDirectory()) {
                //如果是文件目录
                s = getDirectorySize(f);
            } else {
                s = getFileLength(f);
            }
        } catch (Exception e) {
            MDLog.e(TAG, "获取失败!");
        }
        // On any failure s stays 0, so the result is 0 in every unit.
        return formatSize(s, unit);
    }

    /**
     * 获取文件大小 byte
     *
     * @param f 文件路径
     * @return long 文件字节大小
     */
    private long getFileLength(File f) {
        long size;
        if (f.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                // The size is taken from File.length() once the file opens. A missing file or a failed
                // open gives 0.
                size = f.length(); //普通文件 文件不存在 抛出异常
            } catch (Exception e) {
                size = 0;
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else {
            size = 0;
        }
        return size;
    }

    /**
     * 递归获取文件夹大小
     *
     * @param directory 文件夹
     * @return 文件字节大小 long
     * @throws Exception ex
     */
    private long getDirectorySize(File directory) throws Exception {
        long size = 0;
        // listFiles() returns null for an unreadable directory; that directory counts as 0 and
        // the rest of the tree is still measured.
        File[] files = directory.listFiles();
        if (files == null) {
            return size;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                size += getDirectorySize(file);
            } else {
                size += getFileLength(file);
            }
        }
        return size;
    }

    /**
     * 按单位换算，保留2位小数
     *
     * @param s byte数据
     * @param unit 单位
     * @return double
     */
    private double formatSize(double s, @SizeUnit int unit) {
        double fileSize = 0;
        String decimalFormat = decimalPattern;
        DecimalFormat df = new DecimalFormat(decimalFormat, DecimalFormatSymbols.getInstance(Locale.ROOT));

        switch (unit) {
            case UNIT_B:
                // Bytes also go through the two-decimal format, so whole numbers come back
                // unchanged.
                fileSize = toDoubleSafe(df.format(s));
                break;
            case UNIT_KB:
                fileSize = toDoubleSafe(df.format(s / KB_DIVISOR));
                break;
            case UNIT_MB:
                // e.g. 5242880 / 1048576 = 5.0 MB.
                fileSize = toDoubleSafe(df.format(s / MB_DIVISOR));
                break;
            case UNIT_GB:
                fileSize = toDoubleSafe(df.format(s / GB_DIVISOR));
                break;
            default:
                break;
        }
        return fileSize;
    }

    /**
     * Null, empty or unparseable text gives 0.
     */
    private double toDoubleSafe(String target) {
        if (!TextUtils.isEmpty(target)) {
            try {
                return Double.valueOf(target);
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }
}
