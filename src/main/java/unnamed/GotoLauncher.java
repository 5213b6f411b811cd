/*
 * Turns a parsed goto map into navigation. gotoFromParams asks buildGotoBundle for a Bundle built
 * from the map's "params" JSON according to the goto key. When that succeeds, it hands the key and
 * Bundle to routeAndStart, which maps the key to a Router path or, for SMS, a system intent, and
 * shows a toast and returns false for unknown keys. overrideTransition stands apart and applies a
 * pending activity animation chosen by an integer code.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.talvetra.framework.R;
import com.talvetra.framework.bean.PublishInfo;
import com.talvetra.framework.bean.appconfig.TopicBean;
import com.talvetra.framework.image.bean.VideoInfoTransBean;
import com.talvetra.wwutil.StringUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理解析过后的参数对象
 */
@SuppressLint({"LogUse", "AsyncTask"})
public class GotoLauncher extends BundleKeys {

    private final static String TRANSITION_TYPE_KEY = "key_type_transition";

    // The router's request for a path, carrying the bundle's extras.
    private static RouteRequest route(String path, Bundle bundle) {
        RouteRequest request = Router.getInstance().build(path);
        // A null bundle is allowed and simply adds no extras; otherwise every bundle entry is
        // copied into the request's own extras.
        if (bundle != null) {
            request.getExtras().putAll(bundle);
        }
        return request;
    }

    private static Intent routeIntent(String key, Context context, Bundle bundle) {

        Intent intent = new Intent();

        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        switch (key) {
            case "goto_question_list":
                route("/mine/QuestionList", bundle)
                        .withTransition(R.anim.activity_arote, R.anim.activity_arote)
                        .navigation(context);
                break;
            case "goto_user_profile":
                route("/mine/profile", bundle)
                        .withTransition(R.anim.activity_arote, R.anim.activity_arote)
                        .navigation(context);
                break;
            case "goto_feed_detail":
                route("/Feed/FeedDetail", bundle)
                        .withTransition(R.anim.activity_arote, R.anim.activity_arote)
                        .navigation(context);
                break;
            case "goto_feed_like_list":
                route("/app/FeedLike", bundle)
                        .withTransition(R.anim.activity_arote, R.anim.activity_arote)
                        .navigation(context);
                break;
            case "goto_feed_release":
            case "goto_at_scene_feed_release":
                route("/app/publish", bundle)
                        .withTransition(R.anim.activity_arote, R.anim.activity_arote)
                        .navigation(context);
                break;
            case "goto_single_chat":
                route("/chat/twomanchat", bundle)
                        .withTransition(R.anim.activity_arote, R.anim.activity_arote)
                        .navigation(context);
                break;
            case "goto_friend_request":
                route("/friend/recommend", bundle)
                        .withTransition(R.anim.activity_arote, R.anim.activity_arote)
                        .navigation(context);
                break;
            case "goto_album_at_friend_feed_release":
                route("/app/commonAlbum", bundle)
                        .withTransition(R.anim.activity_arote, R.anim.activity_arote)
                        .navigation(context);
                break;

            default:
                ToastManager.show("当前版本不支持此功能，请检查升级");
                return null;
        }
        intent.setClass(context.getApplicationContext(), null);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    // Each known key opens one Router path with the same enter/exit animation, except goto_url,
    // which routes to "/base/mk" without one. Several keys share a path: the three feed-release
    // keys open "/app/publish", and goto_single_chat and goto_rtc_room both open
    // "/chat/twomanchat". True is returned once navigation is requested; the router's outcome is
    // not checked.
    private static boolean routeAndStart(String key, Context context, Bundle bundle) {
        switch (key) {
            case "goto_question_list":
                route("/mine/QuestionList", bundle)
                        .withTransition(R.anim.activity_arote, R.anim.activity_arote)
                        .navigation(context);
                return true;
            case "goto_user_profile":
                route("/mine/profile", bundle)
                        .withTransition(R.anim.activity_arote, R.anim.activity_arote)
                        .navigation(context);
                return true;
            case "goto_feed_detail":
                route("/Feed/FeedDetail", bundle)
                        .withTransition(R.anim.activity_arote, R.anim.activity_arote)
                        .navigation(context);
                return true;
            case "goto_feed_like_list":
                route("/app/FeedLike", bundle)
                        .withTransition(R.anim.activity_arote, R.anim.activity_arote)
                        .navigation(context);
                return true;
            case "goto_feed_release":
            case "goto_at_scene_feed_release":
                route("/app/publish", bundle)
                        .withTransition(R.anim.activity_arote, R.anim.activity_arote)
                        .navigation(context);
                return true;
            case "goto_single_chat":
                route("/chat/twomanchat", bundle)
                        .withTransition(R.anim.activity_arote, R.anim.activity_arote)
                        .navigation(context);
                return true;
            case "goto_friend_request":
                route("/friend/recommend", bundle)
                        .withTransition(R.anim.activity_arote, R.anim.activity_arote)
                        .navigation(context);
                return true;
            case "goto_album_at_friend_feed_release":
                route("/app/commonAlbum", bundle)
                        .withTransition(R.anim.activity_arote, R.anim.activity_arote)
                        .navigation(context);
                return true;
            // Builds an ACTION_SENDTO intent to "smsto:" plus the mobile extra, with msg as
            // sms_body. If starting it throws, for example when no app handles it, a toast is
            // shown and true is still returned.
            case "goto_sendSms":
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("smsto:" + bundle.getString("mobile", "")));
                    intent.putExtra("sms_body", bundle.getString("msg", ""));
                    context.startActivity(intent);
                } catch (Exception e) {
                    ToastManager.show("该设备不支持短信息功能,请使用其他手机发送短信");
                }

                return true;
            case "goto_url":
                route("/base/mk", bundle).navigation(context);
                return true;
            case "goto_operation_feed_release":
                route("/app/publish", bundle)
                        .withTransition(R.anim.activity_arote, R.anim.activity_arote)
                        .navigation(context);
                return true;
            case "goto_rtc_room":
                route("/chat/twomanchat", bundle)
                        .withTransition(R.anim.activity_arote, R.anim.activity_arote)
                        .navigation(context);
                return true;

            // Keys with no case here end in a toast and a false return. One example is
            // goto_sendTag, which buildGotoBundle does handle.
            default:
                ToastManager.show("当前版本不支持此功能，请检查升级");
                return false;
        }
    }

    // Returns (false, null) when the map has no gotokey entry, or when goto_operation_feed_release
    // lacks tid, fid or text; otherwise it returns (true, bundle). Without a params entry the
    // bundle stays empty. A params value that is not valid JSON only prints a stack trace and
    // still yields success with an empty bundle.
    private static Pair<Boolean, Bundle> buildGotoBundle(Map<String, String> params, Context context) {
        Bundle bundle = new Bundle();
        if (params.containsKey("gotokey")) {
            String gotoKey = params.get("gotokey");
            String logKey = params.get("title");
            String type = params.get("logs");
            String arg = null;
            if (params.containsKey("params")) {
                arg = params.get("params");
                // 按协议号分支进入不同页面
                switch (gotoKey) {
                    // goto_user_profile and goto_sendTag both copy wowoxId into user.info.wowo.id;
                    // only the profile case also sets profile.from to goto.
                    case "goto_user_profile":
                        try {
                            JSONObject jsonObject = new JSONObject(arg);
                            bundle.putString("user.info.wowo.id", jsonObject.optString("wowoxId"));
                            bundle.putString("profile.from", "goto");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "goto_feed_detail":
                        try {
                            JSONObject paramJson = new JSONObject(arg);
                            // optString gives "" for a missing fid or commentId, so both keys are
                            // always added once the JSON parses.
                            bundle.putString("fid", paramJson.optString("fid"));
                            bundle.putString("comment.id", paramJson.optString("commentId"));
                            bundle.putInt("scroll.type", 2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case "goto_single_chat"://单聊
                        try {
                            JSONObject paramJson = new JSONObject(arg);
                            // goto_single_chat and goto_rtc_room fill the same three chat.session
                            // entries from wowoxId, headPhoto and nickName, and routeAndStart
                            // sends both to the same chat path.
                            bundle.putString("chat.session.id", paramJson.optString("wowoxId"));
                            bundle.putString("chat.session.head.photo", paramJson.optString("headPhoto"));
                            bundle.putString("chat.session.nick.name", paramJson.optString("nickName"));

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        break;
                    case "goto_feed_like_list":
                        try {
                            JSONObject paramsJson = new JSONObject(arg);
                            bundle.putString("fid", paramsJson.optString("fid"));

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        break;
                    // goto_at_scene_feed_release and goto_feed_release build the same PublishInfo
                    // from wowoxId, pageFrom and type, where type becomes 0 when absent or not
                    // numeric. The album variant below adds launch mode, album tab and video
                    // settings.
                    case "goto_at_scene_feed_release":
                        try {
                            JSONObject paramsJson = new JSONObject(arg);
                            PublishInfo publishInfo = new PublishInfo();
                            publishInfo.setTargetUserId(paramsJson.optString("wowoxId"));
                            publishInfo.setLoggerKeyFrom(paramsJson.optString("pageFrom"));
                            publishInfo.setSceneType(paramsJson.optInt("type"));
                            bundle.putParcelable("publish_info", publishInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "goto_album_at_friend_feed_release":
                        try {
                            JSONObject paramsJson = new JSONObject(arg);
                            PublishInfo publishInfo = new PublishInfo();
                            publishInfo.setTargetUserId(paramsJson.optString("wowoxId"));
                            publishInfo.setLoggerKeyFrom(paramsJson.optString("pageFrom"));
                            publishInfo.setSceneType(paramsJson.optInt("type"));
                            publishInfo.setLaunchMode(1);
                            publishInfo.setAlbumTab(1);
                            // The VideoInfoTransBean carries fixed values, and maxHeight copies
                            // maxWidth, so both are 9.
                            VideoInfoTransBean bean = new VideoInfoTransBean();
                            bean.thumbPath = "确定";
                            bean.maxWidth = 9;
                            bean.maxHeight = bean.maxWidth;
                            bundle.putInt("recordType", 1);
                            bundle.putBoolean("show_origin", true);
                            bundle.putParcelable("publish_info", publishInfo);
                            bundle.putParcelable("EXTRA_KEY_VIDEO_TRANS_INFO", bean);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "goto_feed_release":
                        try {
                            JSONObject paramsJson = new JSONObject(arg);
                            PublishInfo publishInfo = new PublishInfo();
                            publishInfo.setTargetUserId(paramsJson.optString("wowoxId"));
                            publishInfo.setLoggerKeyFrom(paramsJson.optString("pageFrom"));
                            publishInfo.setSceneType(paramsJson.optInt("type"));
                            bundle.putParcelable("publish_info", publishInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "goto_sendTag":
                        try {
                            JSONObject jsonObject = new JSONObject(arg);
                            bundle.putString("user.info.wowo.id", jsonObject.optString("wowoxId"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "goto_operation_feed_release":
                        try {
                            JSONObject jsonObject = new JSONObject(arg);
                            // isNull turns both a missing key and an explicit JSON null into "",
                            // so all three values must be present, non-null and non-empty. For
                            // example, {"tid":"7","fid":"3","text":""} gives (false, null) and
                            // nothing is launched. sort defaults to 0.
                            String tid = jsonObject.isNull("tid") ? "" : jsonObject.optString("tid", "");
                            String fid = jsonObject.isNull("fid") ? "" : jsonObject.optString("fid", "");
                            String text = jsonObject.isNull("text") ? "" : jsonObject.optString("text", "");
                            int sort = jsonObject.optInt("sort", 0);
                            if (!TextUtils.isEmpty(tid) && !TextUtils.isEmpty(fid) && !TextUtils.isEmpty(text)) {
                                PublishInfo publishInfo = new PublishInfo();
                                publishInfo.setLoggerKeyFrom(jsonObject.optString("pageFrom"));
                                publishInfo.setTopic(new TopicBean(tid, fid, text, sort));
                                bundle.putParcelable("publish_info", publishInfo);
                            } else {
                                return Pair.create(false, null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "goto_rtc_room":
                        try {
                            JSONObject paramJson = new JSONObject(arg);
                            bundle.putString("chat.session.id", paramJson.optString("wowoxId"));
                            bundle.putString("chat.session.head.photo", paramJson.optString("headPhoto"));
                            bundle.putString("chat.session.nick.name", paramJson.optString("nickName"));

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        break;
                    case "goto_sendSms":
                        try {
                            JSONObject paramJson = new JSONObject(arg);
                            // A missing mobile or msg becomes an empty string, which routeAndStart
                            // turns into "smsto:" with no number and an empty body.
                            bundle.putString("mobile", paramJson.optString("mobile", ""));
                            bundle.putString("msg", paramJson.optString("msg", ""));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "goto_question_list":
                        try {
                            JSONObject paramsJson = new JSONObject(arg);
                            // qid becomes 0 when it is absent or cannot be read as an int.
                            int qid = paramsJson.optInt("qid", 0);
                            bundle.putInt("question_qid", qid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "goto_url":
                        try {
                            JSONObject paramsJson = new JSONObject(arg);
                            String url = paramsJson.optString("url");
                            // The url is decoded with StringUtils.decode, then decoded once more
                            // only if the result is non-empty and still contains '%'.
                            url = StringUtils.decode(url);
                            if (!TextUtils.isEmpty(url) && url.contains("%")) {
                                url = StringUtils.decode(url);
                            }
                            bundle.putString("mkUrl", url);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    default:
                        break;
                }


                if (!TextUtils.isEmpty(type)) {

                }
            }
            // Success is reported whenever a gotokey entry exists, even if the key matched no
            // case; routeAndStart then decides whether the key is supported.
            return Pair.create(true, bundle);
        }

        return Pair.create(false, null);
    }


    // routeAndStart is called only when buildGotoBundle reports success. A null gotokey value
    // makes a string switch throw a NullPointerException to the caller.
    public static boolean gotoFromParams(Map<String, String> params, Context context) {
        String gotoKey = params.get("gotokey");
        Pair<Boolean, Bundle> pair = buildGotoBundle(params, context);
        return pair.first ? routeAndStart(gotoKey, context, pair.second) : false;
    }

    // The context must be an Activity; otherwise the cast fails, the exception is swallowed and
    // nothing happens. Codes 1 and 3 use the same slide-from-bottom pair and 2 slides from the
    // top. -1 passes 0 for both animations, so none is shown, and any other code leaves the
    // default.
    public static void overrideTransition(Context context, int action){
        try {
            Activity activity = (Activity)context;
            switch (action) {
                case 2:
                    activity.overridePendingTransition(R.anim.slide_in_from_top_300ms, R.anim.slide_out_from_top_300ms);
                    break;
                case 1:
                    activity.overridePendingTransition(R.anim.slide_in_from_bottm_300ms, R.anim.slide_out_to_bottom_300ms);
                    break;
                case -1:
                    activity.overridePendingTransition(0, 0);
                    break;
                case 3:
                    activity.overridePendingTransition(R.anim.slide_in_from_bottm_300ms, R.anim.slide_out_to_bottom_300ms);
                    break;
                default:
                    break;
            }
        }catch (Exception e) {

        }
    }

}
