/*
 * Describes one report entry: the URL, the user, the bridge type, the level, the project and the
 * message, plus a millisecond timestamp and a count. create fills every field, stamps the current
 * time and sets count to 1. signature hashes only the descriptive fields, so two entries that
 * differ only in timestamp or count hash alike. toJson maps the fields onto the keys the report
 * uses.
 */
package unnamed;

import com.talvetra.mmutil.HashUtil;

import org.json.JSONObject;

public class ReportEntry {
    /**
     * 错误原文链接
     */
    public String url;
    /**
     * 当前登录用户id
     */
    public String userId;
    /**
     * 错误类型
     */
    public String type = Constants.BridgeType.MK;
    /**
     * error, warn, info
     */
    public String level = Constants.LogLevel.INFO;
    /**
     * 业务名称
     */
    public String project = "";
    /**
     * 错误消息描述
     */
    public String message;

    /**
     * 精确到毫秒
     */
    public long timestamp;
    /**
     * 相同记录数
     */
    public int count;

    public static ReportEntry create(String url, String userId, String type, String level, String project, String message) {
        ReportEntry error = new ReportEntry();
        error.url = url;
        error.userId = userId;
        error.type = type;
        error.level = level;
        error.project = project;
        error.message = message;
        error.timestamp = System.currentTimeMillis();
        error.count = 1;
        return error;
    }

    public String signature() {
        // A null field adds the text "null" to the string being hashed.
        return HashUtil.hash(url + userId + type + level + project + message);
    }

    public JSONObject toJson() {
        try {
            JSONObject entry = new JSONObject();
            // With org.json, putting a null value removes the key, so null fields are simply
            // absent from the result.
            entry.put("url", url);
            entry.put("type", type);
            entry.put("level", level);
            entry.put("project", project);
            entry.put("msg", message);
            // The user id is written under the key momoid, and the message under msg.
            entry.put("momoid", userId);
            entry.put("time", timestamp);
            entry.put("count", count);
            return entry;
        } catch (Exception ignored) {
        }
        // Reached only if building the object throws; the caller then gets null instead of an
        // exception.
        return null;
    }

    @Override
    public String toString() {
        return "url:" + url + " momoid:" + userId + " type:" + type + " level:" + level + " project:" + project + " msg:" + message + " time:" + timestamp + " count:" + count;
    }
}
