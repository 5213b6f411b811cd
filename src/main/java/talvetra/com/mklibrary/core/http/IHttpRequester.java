package talvetra.com.mklibrary.core.http;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The HTTP calls that the MK web container makes through the app (MkConfig.setHttpRequester),
 * and the device id it sends with them.
 */
public interface IHttpRequester {

    String httpGetString(String url, Map<String, String> params, HashMap<String, String> headers) throws Exception;

    String httpPostString(String url, Map<String, String> formData, Map<String, String> headers) throws Exception;

    byte[] httpGetBytes(String url, Map<String, String> params, HashMap<String, String> headers) throws Exception;

    byte[] httpPostBytes(String url, Map<String, String> formData, Map<String, String> headers) throws Exception;

    void saveFile(String url, File file, Map<String, String> params, Map<String, String> headers) throws Exception;

    String getDeviceId(int way);

    String getDeviceParamsKey(int way);

    String uploadFiles(String url, Map<String, String> formData, File[] files, String[] fileKeys,
                       Map<String, String> headers) throws Exception;
}
