package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;

import talvetra.com.mklibrary.core.base.ui.MKWebView;
import talvetra.com.mklibrary.core.utils.JsonUtils;

import org.json.JSONObject;

/**
 * Web Bridge 插件基类
 * 
 * 负责处理来自网页端的 method 调用，并通过 WebView 将结果回传给网页。
 */
public abstract class WebBridgePlugin {
    protected static final String TAG = "dkg";
    
    protected MKWebView webView;
    
    public WebBridgePlugin(MKWebView webView) {
        this.webView = webView;
    }
    
    /**
     * 处理 Bridge 方法调用
     * 
     * @param namespace Bridge 命名空间
     * @param method 方法名
     * @param param 参数 JSON 对象
     * @return 是否处理了该方法
     */
    public abstract boolean handleMethod(String namespace, String method, JSONObject param) throws Exception;
    
    /**
     * 生命周期回调，默认实现为空，子类可按需重写。
     */
    public void onResume() {
        // 子类可按需重写
    }
    
    /**
     * 生命周期回调，默认实现为空，子类可按需重写。
     */
    public void onPause() {
        // 子类可按需重写
    }
    
    /**
     * Activity 结果回调
     * 
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回的 Intent
     * @return true 表示已处理，默认返回 false
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // 子类可按需重写
        return false;
    }
    
    /**
     * 检查 WebView 是否可用
     */
    protected boolean isWebViewAvailable() {
        return this.webView != null && !this.webView.isReleased();
    }
    
    /**
     * 获取当前 WebView 的 OriginUrl
     */
    protected String getOriginUrl() {
        // An empty string rather than null is returned when there is no WebView, so callers need
        // no null check.
        return this.webView != null ? this.webView.getOriginURL() : "";
    }
    
    /**
     * 获取 Activity Context
     * 
     * 从 WebView 的 Context 中提取真正的 Activity，处理各种包装情况。
     * 
     * @return Activity Context 或 null
     */
    protected Context getActivityContext() {
        if (webView == null) {
            return null;
        }
        
        Context context = webView.getContext();
        
        // Activity is checked first because an Activity is itself a ContextThemeWrapper; testing
        // the wrapper first would return the Activity's base context instead.
        if (context instanceof android.app.Activity) {
            return context;
        } else if (context instanceof android.view.ContextThemeWrapper) {
            // Only one wrapping level is removed, so the result may still not be an Activity.
            return ((android.view.ContextThemeWrapper) context).getBaseContext();
        } else if (context instanceof android.content.MutableContextWrapper) {
            return ((android.content.MutableContextWrapper) context).getBaseContext();
        }
        
        // The fallback may be a non-Activity context, so callers must check the type before
        // casting.
        return context;
    }
    
    /**
     * 向 Web 端分发数据
     * 
     * @param method 要调用的方法名
     * @param params 要发送的方法参数 JSON 字符串
     */
    protected final void dispatchToWeb(String method, String params) {
        // With no WebView the call is silently dropped.
        if (this.webView != null) {
            this.webView.insertCallback(method, params);
        }
    }
    
    /**
     * 发送响应回调到 Web 端
     * 
     * 发送格式: {"data": ..., "status": ..., "message": ...}
     * 
     * @param method 回调方法名
     * @param data 响应数据
     * @param message 响应消息
     * @param status 响应状态码
     */
    public void sendResponse(String method, String data, String message, String status) {
        String[] keys = new String[]{"data", "status", "message"};
        // Values pair with keys by index, so both arrays must keep the same order.
        String[] values = new String[]{data, status, message};
        JSONObject callbackParams = JsonUtils.createJson(keys, values);
        
        dispatchToWeb(method, callbackParams.toString());
    }
}
