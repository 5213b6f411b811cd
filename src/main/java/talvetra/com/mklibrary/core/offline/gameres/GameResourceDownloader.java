/*
 * Turns embedded JSON text into resource descriptions and moves a cached resource file into the
 * default offline directory. The three getters each parse their own fixed JSON string on every
 * call and return null if parsing fails. downloadResource checks the spec and resolves the target
 * directory through GameResourceFileUtils. It names the target file after the last path segment of
 * the spec's url, then renames the cached file onto it.
 */
package talvetra.com.mklibrary.core.offline.gameres;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContextHolder;

public class GameResourceDownloader {
	/**
	 * A single zip resource; its prefix is the host and path of its uri without the final file
	 * name.
	 */
	private static final String MAIN_RESOURCE_JSON ="{\n" +
			"            type: \"zip\",\n" +
			"            uri: \"https://static.cdn.example/w/u/others/custom/e30/m/319/v1/m.zip\",\n" +
			"            rule: \"0\","+
			"            prefix: \"static.cdn.example/w/u/others/custom/e30/m/319/v1\"\n" +
			"        }";

    /**
     * Unlike the main resource, the prefix here is on a different host from the uri.
     */
    private static final String GOODS_RESOURCE_JSON ="{\n" +
            "            type: \"zip\",\n" +
            "            uri: \"https://static.cdn.example/w/u/others/custom/e30/goods/v1.zip\",\n" +
            "            rule: \"1\","+
			"            prefix: \"img.cdn.example/app\"\n"+
            "        }";

	/**
	 * A package description with a bid, a version and two resources whose uris are relative paths,
	 * unlike the absolute uris of the single-resource strings.
	 */
	private static final String CONFIG_JSON ="{\n" +
			"    bid: \"e30\",\n" +
			"    version: \"1\",\n" +
			"    resources: [\n" +
			"        {\n" +
			"            type: \"zip\",\n" +
			"            uri: \"/317.zip\",\n" +
			"            rule: \"0\",\n" +
			"            prefix: \"static.cdn.example/w/u/others/custom/e30/m\"\n" +
			"        },\n" +
			"        {\n" +
			"            type: \"zip\",\n" +
			"            uri: \"/V1.zip\",\n" +
			"            rule: \"1\",\n" +
			"            prefix: \"img.cdn.example/app\"\n" +
			"        }\n" +
			"    ]\n" +
			"}";

	/**
	 * Returns a newly parsed spec each time, or null on a JSONException; downloadResource turns a
	 * null spec into an IllegalArgumentException.
	 */
	public static GameResourceSpec getMainResource(){
			try {
				return GameResourceSpec.fromJson(new JSONObject(MAIN_RESOURCE_JSON));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return  null;
	}

    public static GameResourceSpec getGoodsResource(){
        try {
            return GameResourceSpec.fromJson(new JSONObject(GOODS_RESOURCE_JSON));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  null;
    }

	public static GameResourcePackage getResourceConfig(){
			try {
				return GameResourcePackage.fromJson(new JSONObject(CONFIG_JSON));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return  null;
	}

	/**
	 * 将缓存中的游戏资源文件移动到本地目录
	 */
	public static File downloadResource(String dirName, GameResourceSpec resource)
			throws Exception {
		if (resource == null || !resource.isValid()) {
			throw new IllegalArgumentException("resource is null or not valid");
		}
		File localDir = GameResourceFileUtils.resolveDefaultDir(dirName);

		// getFileName returns null for a url with no '/', and an empty string for one ending in
		// '/'; isEmpty rejects both.
		String filename = GameResourceFileUtils.getFileName(resource.url);
		if (TextUtils.isEmpty(filename)) {
			throw new IllegalArgumentException("cannot get name by url: " + resource.url);
		}
		File file = new File(localDir, filename);
		// The moved file takes the place of any earlier file at the target; when there is no cached
		// file or the move fails, the earlier file stays.
		if (!renameFromCache(resource.url, file)) {
			throw new IOException("cannot move cached resource to " + file);
		}
		return file;
	}

	/**
	 * Builds the cache path by plain string concatenation, so the uri must start with a separator:
	 * a parent of "/a/b" and uri "/317.zip" give "/a/b/317.zip"; failure is reported only through
	 * renameTo's false result.
	 */
	private static boolean renameFromCache(String uri, File local) {
		String dir = AppContextHolder.getInternalDir().getParent();
		File pre = new File(dir + uri);
        return pre.renameTo(local);
	}

}
