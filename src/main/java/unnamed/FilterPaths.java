/*
 * Resolves, and creates on demand, the directories that hold filter files. One tree hangs off
 * CacheDirUtil's cache path. The other is filterData with its datafile, failData and filterImg
 * children. It sits under the app's external cache when storage is mounted, otherwise under the
 * internal cache. hasFilterIcons checks that unpacked filter folders each carry an icon.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import com.core.glcore.util.CacheDirUtil;
import com.talvetra.wwutil.StringUtils;

import java.io.File;
import java.io.IOException;

/**
 * 滤镜存储路径管理类
 * 职责：管理滤镜文件的存储路径、目录创建、图标检查
 */
public class FilterPaths {

    // 目录名常量
    public static final String FILTERS_DIR_NAME = "moment_filters";        // 滤镜目录
    public static final String CONFIG_NAME = "moment_filter_configs_v2";   // 配置文件名
    public static final String FILTER_DATA_DIR_NAME = "filterData";        // 滤镜数据目录
    public static final String IMG_DIR_NAME = "filterImg";                 // 图片目录
    public static final String DATA_DIR_NAME = "datafile";                 // 数据文件目录
    public static final String FAIL_DIR_NAME = "failData";                 // 失败数据目录
    public static final String ICON_NAME = "icon.png";                     // 图标文件名
    public static final String MAKEUP_NAME = "makeup.png";                 // 腮红图片名

    /**
     * 获取缓存路径
     */
    public static String getCachePath(Context context) {
        return CacheDirUtil.getCacheDir(context).getPath();
    }

    /**
     * 确保缓存目录存在
     */
    public static String ensureCachePath(Context context) {
        String cachePath = getCachePath(context);
        File file = new File(cachePath);
        // mkdir creates only the last path level. If the parent is missing, nothing is created and
        // the path is still returned.
        if (!file.exists()) {
            file.mkdir();
        }
        return cachePath;
    }

    /**
     * 检查目录非空且其中每个子目录都包含图标文件
     */
    public static boolean hasFilterIcons(File dir) {
        // Example: a dir holding a.txt, x/icon.png and y/ICON.PNG returns true, since plain files
        // are skipped and the name match ignores case. An empty or unlistable subfolder, or one
        // without the icon, returns false. So does an empty or unreadable dir.
        File[] files = dir.listFiles();
        boolean listFilesResult = false;
        boolean isHasFilesSuccess;

        if (files != null && files.length > 0) {
            isHasFilesSuccess = true;
        } else {
            isHasFilesSuccess = false;
        }

        if (isHasFilesSuccess) {
            for (File file : files) {
                if (!file.isFile()) {
                    File[] subFiles = file.listFiles();
                    if (subFiles != null && subFiles.length != 0) {
                        boolean iconFound = false;
                        for (int i = 0; i < subFiles.length; i++) {
                            if ("icon.png".equalsIgnoreCase(subFiles[i].getName())) {
                                iconFound = true;
                                break;
                            }
                        }
                        if (!iconFound) {
                            return listFilesResult;
                        } else {
                            continue;
                        }
                    } else {
                        return listFilesResult;
                    }
                }
            }
        }

        // Reached only when no subdirectory failed, so this is true exactly when the listing was
        // non-empty.
        listFilesResult = isHasFilesSuccess;
        return listFilesResult;
    }

    /**
     * 获取配置文件对象
     */
    public static File getConfigFile() {
        // The name goes through StringUtils.encode first, so the file on disk carries that encoded
        // name rather than CONFIG_NAME as written.
        return new File(getDataDir(), StringUtils.encode("moment_filter_configs_v2"));
    }

    /**
     * 获取失败文件
     */
    private File getFailFile(String path) {
        return new File(getFailDir(), path);
    }

    /**
     * 获取滤镜数据目录
     */
    public static File getFilterDataDir() {
        // Every data directory getter below goes through this one, so each call may create
        // filterData first.
        File filterDir = new File(getStorageDir(ProcessContext.getContext()), FILTER_DATA_DIR_NAME);
        if (!filterDir.exists()) {
            filterDir.mkdirs();
        }
        return filterDir;
    }

    /**
     * 获取数据文件目录
     */
    public static File getDataDir() {
        File dataDir = new File(getFilterDataDir().getPath(), DATA_DIR_NAME);
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }
        return dataDir;
    }

    /**
     * 获取失败数据目录
     */
    public static File getFailDir() {
        File failDir = new File(getFilterDataDir().getPath(), FAIL_DIR_NAME);
        if (!failDir.exists()) {
            failDir.mkdirs();
        }
        return failDir;
    }

    /**
     * 获取存储目录
     */
    public static File getStorageDir(Context context) {
        File cacheDir = null;
        // External cache is tried only when storage is mounted, and a null result from it falls
        // back to the internal cache.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = getExternalCacheDir(context);
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return cacheDir;
    }

    /**
     * 获取外部缓存目录
     */
    private static File getExternalCacheDir(Context context) {
        // 构建公共目录: /sdcard/Android/data/包名/cache/
        File sdDir = Environment.getExternalStorageDirectory();
        File androidDir = new File(sdDir, "Android");
        File dataDir = new File(androidDir, "data");
        File appDir = new File(dataDir, context.getPackageName());
        File cacheDir = new File(appDir, "cache");

        // 创建目录
        if (!cacheDir.exists()) {
            // Returning null when the directory cannot be made sends getStorageDir to the internal
            // cache.
            if (!cacheDir.mkdirs()) {
                return null;
            }
            try {
                // The .nomedia marker is written only when the directory is first created. A
                // failure is logged and the directory is still returned.
                File nomediaFile = new File(cacheDir, ".nomedia");
                nomediaFile.createNewFile();
            } catch (IOException e) {
                Logger.log("tag", (Object) e);
            }
        }
        return cacheDir;
    }

    /**
     * 获取滤镜图片目录
     */
    public static File getFilterImgDir() {
        File imgDir = new File(getFilterDataDir().getPath(), IMG_DIR_NAME);
        if (!imgDir.exists()) {
            imgDir.mkdirs();
        }
        return imgDir;
    }

    /**
     * 获取滤镜目录
     */
    public static File getFiltersDir(Context context) {
        String cachePath = ensureCachePath(context);
        // The result is the cache path plus moment_filters. Only the cache path itself is created,
        // not this folder.
        return new File(cachePath + File.separator + FILTERS_DIR_NAME);
    }
}
