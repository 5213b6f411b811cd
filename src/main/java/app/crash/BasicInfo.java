package app.crash;

import android.content.Context;

import com.mm.rifle.UserStrategy;
import com.mm.rifle.exception.RifleException;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device, app and user facts written beside each crash's stack as basic.json.
 */
public class BasicInfo {
    public int type;
    public long crashTime;
    public String threadName;
    public String threadId;
    public String processName;
    public String pageName;
    public String appVersion;
    public String channel;
    public String model;
    public String manufacturer;
    public String osVersion;
    public int sdkVersion;
    public String deviceId;
    public long totalMemory;
    public long availableMemory;
    public String userId;
    public Map<String, String> userValues;
    public RifleException exception;

    public static BasicInfo collect(Context context, CrashRecord record) {
        BasicInfo info = new BasicInfo();
        UserStrategy strategy = SdkState.strategy;
        info.type = record.getType();
        info.crashTime = System.currentTimeMillis();
        info.threadName = record.getThreadName();
        info.threadId = record.getThreadId();
        info.processName = CommonUtils.getCachedProcessName(context);
        info.pageName = CommonUtils.getCurrentPageName(false);
        info.appVersion = CommonUtils.getAppVersionName(context, strategy);
        info.channel = strategy == null ? null : strategy.getChannel();
        info.model = CommonUtils.getModel();
        info.manufacturer = CommonUtils.getManufacturer();
        info.osVersion = CommonUtils.getOsVersion();
        info.sdkVersion = CommonUtils.getSdkVersion();
        info.deviceId = CommonUtils.getDeviceId(context);
        info.totalMemory = CommonUtils.getTotalMemory();
        info.availableMemory = CommonUtils.getAvailableMemory(context);
        info.userId = SdkState.cache.getUserId();
        info.userValues = SdkState.cache.getUserValues();
        return info;
    }

    public void setException(RifleException exception) {
        this.exception = exception;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("crashTime", crashTime);
        json.put("threadName", threadName);
        json.put("threadId", threadId);
        json.put("processName", processName);
        json.put("pageName", pageName);
        json.put("appVersion", appVersion);
        json.put("channel", channel);
        json.put("model", model);
        json.put("manufacturer", manufacturer);
        json.put("osVersion", osVersion);
        json.put("sdkVersion", sdkVersion);
        json.put("deviceId", deviceId);
        json.put("totalMemory", totalMemory);
        json.put("availableMemory", availableMemory);
        json.put("userId", userId);
        json.put("userValues", new JSONObject(userValues));
        if (exception != null) {
            json.put("exceptionType", exception.getType().value());
            json.put("exceptionName", exception.getName());
            json.put("exceptionMessage", exception.getMessage());
        }
        return json;
    }
}
