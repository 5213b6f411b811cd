/*
 * Turns a navigation request into an in-app jump. handleRequest unpacks the request into dispatch,
 * which parses the action text with parseGotoParams into a key/value map, branches on the goto
 * key's action type and hands the map to GotoLauncher.gotoFromParams. parseGotoParams accepts
 * either a JSON object or a bracketed "[title|gotokey|params|logs]" string. A missing goto key
 * gives false, and handleRequest turns any exception thrown along the way into false.
 */
package unnamed;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.agent.VdsAgent;
import com.talvetra.wwutil.JsonUtils;
import com.talvetra.wwutil.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class GotoDispatcher extends BundleKeys {

    /**
     * 处理内部跳转
     */
    public static boolean handleRequest(NavigationRequest request) {
        // The request's first, second and third args become from, realFrom and sourceData, and its
        // flags become the transition value. Any exception from parsing or launching is reported
        // as false rather than thrown.
        try {
            return dispatch(request.getAction(),
                    request.getContext(),
                    request.getCallback(),
                    request.getFirstArg(),
                    request.getSecondArg(),
                    request.getThirdArg(),
                    request.getFlags(),
                    request.getExtras());
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean dispatch(String action,
                                    Context context,
                                    NavigationCallback callback,
                                    String from,
                                    String realFrom,
                                    String sourceData,
                                    int transition,
                                    Map<String, String> dataMap)
    {
        // A null map means parsing threw. An action matching neither accepted format yields an
        // empty map, whose missing gotokey then returns false just below.
        HashMap<String,String> params = parseGotoParams(action);
        if (params != null) {
            String paramValue = params.get("params");
            String gotoKeyValue = params.get("gotokey");
            if (StringUtils.isEmpty(gotoKeyValue)) {
                return false;
            }

            // A non-empty callback URL is posted before the branch, with transition 0, and its
            // result does not change the value returned.
            if (params.containsKey("callback") && !TextUtils.isEmpty(params.get("callback"))) {
                handlePost(context, params.get("callback"), callback, 0, dataMap);
            }

            // The cases rely on fall-through. Post with empty params drops into Deeplink, which
            // leaves the switch and reaches the launcher call after it, and Alert with empty
            // params drops into Normal. Only Normal adds the from, oldfrom and sourcedata entries
            // before launching.
            switch (ActionTypeParser.parseActionType(gotoKeyValue)) {
                case Post:
                    if (hasContent(paramValue)) {
                        return handlePost(context, paramValue, callback, transition, dataMap);
                    }
                case Deeplink:
                    break;
                case Alert:
                    if (hasContent(paramValue)) {
                        return showAlert(context, paramValue, callback, transition);
                    }
                case Normal:
                    params.put("from", from);
                    params.put("oldfrom", realFrom);
                    params.put("sourcedata", sourceData);
                    return GotoLauncher.gotoFromParams(params, context);
                default:
                    return false;
            }
            // Reached through the Deeplink break, including Post with empty params, so the map is
            // launched without the from, oldfrom and sourcedata entries.
            return GotoLauncher.gotoFromParams(params, context);
        }

        return false;
    }
    private static boolean showAlert(Context context, String paramValue, NavigationCallback callback, int transition) {
        AlertDialogModel alertHelper = new AlertDialogModel(context, paramValue, callback, transition);
        alertHelper.show();
        // GrowingIO 对 show() 调用的插桩
        int shown;
        // The shown flag makes the checks below stop at the first type VdsAgent.isRightClass
        // accepts, so at most one VdsAgent hook runs. The method returns true whatever the
        // outcome.
        if (VdsAgent.isRightClass("com/talvetra/framework/innergoto/view/GotoAlertHelper", "show", "()V",
                "android/app/Dialog")) {
            VdsAgent.showDialog((Dialog) (Object) alertHelper);
            shown = 1;
        } else {
            shown = 0;
        }
        if (shown == 0 && VdsAgent.isRightClass("com/talvetra/framework/innergoto/view/GotoAlertHelper", "show", "()V",
                "android/widget/Toast")) {
            VdsAgent.showToast((Toast) (Object) alertHelper);
            shown = 1;
        }
        if (shown == 0 && VdsAgent.isRightClass("com/talvetra/framework/innergoto/view/GotoAlertHelper", "show", "()V",
                "android/app/TimePickerDialog")) {
            VdsAgent.showDialog((TimePickerDialog) (Object) alertHelper);
            shown = 1;
        }
        if (shown == 0 && VdsAgent.isRightClass("com/talvetra/framework/innergoto/view/GotoAlertHelper", "show", "()V",
                "android/widget/PopupMenu")) {
            VdsAgent.showPopupMenu((PopupMenu) (Object) alertHelper);
        }
        return true;
    }

    private static boolean handleGotoUri(String action, Context context) {
        if (!StringUtils.isEmpty(action)) {
            Uri uri = Uri.parse(action);
            if (uri != null) {
                String gotoParam = uri.getQueryParameter("goto");
                if (!StringUtils.isEmpty(gotoParam)) {
                    try {
                        gotoParam = URLDecoder.decode(gotoParam, "UTF-8");
                        gotoParam = URLDecoder.decode(gotoParam, "UTF-8");
                    } catch (UnsupportedEncodingException e) {

                    }
                    return Navigator.navigate(gotoParam, context);
                }
            }
        }
        return false;
    }

    /**
     * Returns null only when parsing throws, for example when a JSON action has no "m" object,
     * since m is then null and m.optString fails. JSON actions fill title, gotokey, params, logs,
     * websource and callback from the m fields and the top-level cb_url. The bracket form fills
     * only title, gotokey and, when present, params and logs.
     */
    @Nullable
    public static HashMap<String,String> parseGotoParams(String action) {
        try {
            HashMap<String, String> params = new HashMap<>();
            if (JsonUtils.isJsonObject(action)) {
                JSONObject jsonObject = new JSONObject(action);
                String deeplink = jsonObject.optString("a");
                // A top-level "a" equal to goto_deeplink short-circuits: only gotokey and params
                // (taken from "prm") are set, and the m object is never read.
                if (!TextUtils.isEmpty(deeplink) && TextUtils.equals("goto_deeplink", deeplink)) {
                    params.put("gotokey", "goto_deeplink");
                    params.put("params", jsonObject.optString("prm", ""));
                    return params;
                }

                JSONObject m = jsonObject.optJSONObject("m");
                String title = m.optString("t", "");
                String gotokey = m.optString("a", "");
                String paramValue = m.optString("prm", "");
                String logs = m.optString("a_id", "");
                String pgkId = jsonObject.optString("cb_prm", "");
                String path = jsonObject.optString("cb_path", "");
                String callback = jsonObject.optString("cb_url", "");
                params.put("title", title);
                params.put("gotokey", gotokey);
                params.put("params", paramValue);
                params.put("logs", logs);
                // websource is simply a copy of prm, since optString already gives "" when prm is
                // absent.
                params.put("websource", StringUtils.isEmpty(paramValue) ? "" : paramValue);
                params.put("callback", callback);
            } else {
                // matches() needs the whole string to be one bracketed group with at least two '|'
                // separators. For example, "[Hi|goto_url|{}]" gives title "Hi", gotokey "goto_url"
                // and params "{}". A fourth piece becomes logs, and any pieces beyond that are
                // ignored.
                Pattern pattern = Pattern.compile("\\[.*?\\|.*?\\|.*?\\]");
                Matcher matcher = pattern.matcher(action);
                if (matcher.matches()) {
                    action = action.substring(1, action.length() - 1);
                    // split drops trailing empty strings, so "[a|b|]" yields only two pieces and
                    // no params entry.
                    String[] cmds = action.split("\\|");
                    params.put("title", cmds[0]);
                    params.put("gotokey", cmds[1]);
                    if (cmds.length > 2) {
                        params.put("params", cmds[2]);
                    }
                    if (cmds.length > 3) {
                        params.put("logs", cmds[3]);
                    }
                }
            }
            return params;
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean hasContent(String paramValue) {
        return !StringUtils.isEmpty(paramValue);
    }

    private static boolean handlePost(Context context,
                                      String url,
                                      NavigationCallback callback,
                                      int action,
                                      Map<String, String> dataMap) {
        return true;
    }
}
