/*
 * Lays out the directories that hold game resources and keeps a record.ini file in each resource
 * directory. The base directory is either the app's external directory or the default offline
 * directory, optionally extended by a spec's subDir. Two-level subdirectories are taken from the
 * first four characters of a name. record.ini holds one of two formats: a newline-separated list
 * of file names, or a single completion flag. The list is written by writeRecordList and read by
 * isRecorded and containsRecordName; the flag is written by writeRecordFlag and read by
 * matchesRecordFlag. Most resolve methods create the directories they return as a side effect.
 */
package talvetra.com.mklibrary.core.offline.gameres;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.galravan.mdlog.MDLog;
import com.talvetra.mmutil.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AppContextHolder;
import unnamed.OfflineResourceDirs;

public class GameResourceFileUtils {

	private static final String TAG = "GameResourceFileUtils";

	private static final String RECORD_FILE_NAME = "record.ini";

	/**
	 * 游戏资源主目录
	 *
	 * @param appDir true-存在应用私有目录，false-内置目录
	 */
	public static File resolveDir(String baseDirName, boolean appDir) {
		// Returns null only when the app directory is requested and the external directory is
		// unavailable.
		if (appDir) {
			File parent = AppContextHolder.getExternalDir();
			if (parent != null) {
				return new File(parent, baseDirName);
			}
		} else {
			return OfflineResourceDirs.getDefaultDir(baseDirName);
		}
		return null;
	}

	/**
	 * 离线包默认路径，内置APP内
	 */
	public static File resolveDefaultDir(String dirName) {
		return resolveDir(dirName, false);
	}

	/**
	 * 游戏资源目录
	 */
	public static File resolveRecordDir(String dirName, GameResourceSpec spec) {
		// The directory is created on demand with its parents, and the mkdirs result is not
		// checked.
		File dir = resolveDir(dirName, spec.useAppDir);
		if (!TextUtils.isEmpty(spec.subDir)) {
			dir = new File(dir, spec.subDir);
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 匹配url生成的目录
	 */
	public static File resolveFileDir(String dirName, File localFile) {
		// The file's own name stands in for the url, so "abcdef.zip" under "root" gives
		// root/ab/cd/abcdef.zip; only the parent directory is created.
		return new File(resolveUrlDir(dirName,localFile.getName()),localFile.getName());
	}

	/**
	 * 获取本地下载路径
	 */
	public static File resolveUrlDir(String dirName, String url) {
		File cacheDir = new File(dirName + File.separator + splitPathPrefix(url));
		if(!cacheDir.exists()){
			cacheDir.mkdirs();
		}
		return cacheDir;
	}

	/**
	 * 截取url前四位转换成两级目录，例如：01/02
	 */
	 public static String splitPathPrefix(String url){
		// Needs at least four characters or substring throws; "0102ff" gives "01" + separator +
		// "02".
		return url.substring(0,2)+File.separator+url.substring(2,4);
	 }

	/**
	 * 游戏资源嵌套目录，用以包裹目标文件
	 * 固定格式为
	 * dir/xx/xx/filename
	 */
	public static File resolveNestedDir(String dirName, GameResourceSpec spec, String filename) {
		// Same two-level split as splitPathPrefix, but placed under the record directory; returns
		// the inner directory, not the file.
		File dir = resolveRecordDir(dirName, spec);
		String sub1 = filename.substring(0, 2);
		String sub2 = filename.substring(2, 4);
		File subDir1 = new File(dir, sub1);
		File subDir2 = new File(subDir1, sub2);
		if (!subDir2.exists()) {
			subDir2.mkdirs();
		}
		return subDir2;
	}

	/**
	 * 更新离线下载记录文件
	 */
	public static void writeRecordList(String dirName, GameResourceSpec spec) {
		File resourceDir = resolveRecordDir(dirName, spec);
		File recordFile = new File(resourceDir, RECORD_FILE_NAME);
		// Rewrites the whole file as the old lines plus the new name, each ending in '\n'; a name
		// already present is appended again.
		ArrayList<String> list = new ArrayList<>();
		ArrayList<String> ori = readRecords(dirName, spec);
		if (ori != null) {
			list.addAll(ori);
		}
		list.add(getFileName(spec.url));
		StringBuilder sb = new StringBuilder();
		for (String s : list) {
			sb.append(s);
			sb.append('\n');
		}
		try {
			FileUtil.writeString(recordFile, sb.toString());
		} catch (IOException e) {
			MDLog.printErrStackTrace(TAG, e);
		}
	}

	/**
	 * 更新下载标志
	 */
	public static void writeRecordFlag(String dirName, GameResourceSpec spec, boolean completed) {
		File resourceDir = resolveRecordDir(dirName, spec);
		File recordFile = new File(resourceDir, RECORD_FILE_NAME);
		try {
			// Overwrites any list with a single value: dirName when completed, "#" otherwise.
			FileUtil.writeString(recordFile, completed ? dirName : "#");
		} catch (IOException e) {
			MDLog.printErrStackTrace(TAG, e);
		}
	}

	/**
	 * 判断游戏资源是否已经存在
	 */
	public static boolean isRecorded(String dirName, GameResourceSpec spec) {
		String name = getFileName(spec.url);
		// A url with no file name part counts as already recorded.
		if (TextUtils.isEmpty(name)) {
			return true;
		}
		ArrayList<String> records = readRecords(dirName, spec);
		if (records == null) {
			return false;
		}
		// Requires an exact match including the extension.
		return records.contains(name);
	}

	/**
	 * 读取资源目录下的记录
	 */
	private static ArrayList<String> readRecords(String dirName, GameResourceSpec spec) {
		return readRecordLines(resolveRecordDir(dirName, spec));
	}

	@Nullable
	private static ArrayList<String> readRecordLines(File resourceDir) {
		// Returns null when the file is missing or reading fails, and an empty list when it is
		// empty; split drops trailing empty lines.
		File recordFile = new File(resourceDir, RECORD_FILE_NAME);
		if (!recordFile.exists()) {
			return null;
		}
		try {
			ArrayList<String> list = new ArrayList<>();
			String content = FileUtil.readString(recordFile);
			if (!TextUtils.isEmpty(content)) {
				list.addAll(Arrays.asList(content.split("\n")));
			}
			return list;
		} catch (Throwable e) {
			MDLog.printErrStackTrace(TAG, e);
		}
		return null;
	}

	/**
	 * 判断游戏资源文件是否存在
	 * @param dirname 资源根目录
	 * @param url     资源url
	 */
	public static boolean hasRecordedFile(String dirname, String url) {
		if (TextUtils.isEmpty(dirname)) {
			return false;
		}
		// The url argument is compared against recorded names with their extension removed, not
		// against full urls.
		return containsRecordName(new File(dirname), url);
	}

	/**
	 * 匹配文件名
	 *
	 * @param resourceDir 资源目录
	 * @param localName   资源文件名
	 * @return 匹配结果
	 */
	public static boolean containsRecordName(File resourceDir,String localName){
		if(!resourceDir.exists()||TextUtils.isEmpty(localName)){
			return  false;
		}
		ArrayList<String> names = readRecordLines(resourceDir);
		if(names!=null&&names.size()>0){
			for(String name : names){
				if(!TextUtils.isEmpty(name)){
					// Strips the last extension ("317.zip" gives "317"); names without a dot or
					// starting with one are skipped.
					int dot = name.lastIndexOf(".");
					if(dot<=0){
						continue;
					}
					String record = name.substring(0,dot);
					if(TextUtils.equals(record,localName)){
						return  true;
					}
				}
			}
		}
		return  false;
	}

	/**
	 * 判断游戏资源文件是否存在
	 * @param resourceDir 资源dir
	 * @param localName  本地bid
	 */
	public static boolean matchesRecordFlag(File resourceDir,String localName){
		if(resourceDir == null|| !resourceDir.exists()
				|| TextUtils.isEmpty(localName)){
			return  false;
		}
		File recordFile = new File(resourceDir, RECORD_FILE_NAME);
		if (recordFile.exists()) {
			try {
				String mBid = FileUtil.readString(recordFile);
				if(TextUtils.isEmpty(mBid)){
					return  false;
				}
				// All newlines are removed, so the file matches only if its whole content equals
				// localName.
				mBid = mBid.replace("\n","");
				if(TextUtils.equals(mBid,localName)){
					return  true;
				}
			}catch(Exception e){
				MDLog.printErrStackTrace(TAG, e);
			}
		}
		return  false;
	}

	/**
	 * 通过预期url获取资源名称
	 *
	 * @param url 预期url
	 * @return 资源名称
	 */
	public static String getFileName(String url) {
		int pos = url.lastIndexOf("/");
		if (pos < 0) {
			return null;
		}
		return url.substring(pos + 1);
	}

}
