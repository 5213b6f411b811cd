/*
 * Wraps the WeChat Open SDK's IWXAPI in a lazily created singleton that registers the app id once
 * and sends login, text, image, webpage, video and mini program messages. Each public share method
 * builds a SendMessageToWX.Req through a build helper or an async path, sets the scene (session or
 * timeline) and calls sendReq. The async paths load a thumbnail through ImageLoader and send from
 * its callback, and their onError handlers still send the message without thumbData. Thumbnails
 * are cropped or scaled and, if their bytes exceed 32 KB (128 KB for mini programs), shrunk again.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.core.glcore.util.BitmapConverter;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.bean.MiniProgram;
import com.talvetra.framework.utils.BitmapUtils;
import com.talvetra.framework.utils.ImageLoader;
import com.talvetra.framework.utils.image.ImageLoadCallback;
import com.talvetra.wwutil.StreamUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 微信分享
 */
public class WeChatShare {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Edge length in pixels of the square thumbnail used for webpage and video shares.
     */
    private static final int THUMB_SIZE = 150;

    private IWXAPI wxApi;

    /**
     * Initialization-on-demand holder: the instance and its IWXAPI are created on the first call,
     * and class loading gives one-time, thread-safe construction.
     */
    public static WeChatShare getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private WeChatShare(Context context) {
        wxApi = WXAPIFactory.createWXAPI(context, APP_ID);
        wxApi.registerApp(APP_ID);
    }

    private static class InstanceHolder {
        /**
         * Takes its context from WowoAppHelper at the moment getInstance is first called.
         */
        private static WeChatShare INSTANCE = new WeChatShare(WowoAppHelper.getContext());
    }

    // ---------- Public APIs ----------
    /**
     * 判断是否安装了微信
     */
    public boolean isAppInstalled() {
        return wxApi.isWXAppInstalled();
    }

    /**
     * 请求授权登陆
     */
    public void sendAuthRequest() {
        // Requests the snsapi_userinfo scope, so the login yields a code for user profile access.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The current time in milliseconds, as a string, goes into state, which the SDK returns in
        // the auth response.
        req.state = System.currentTimeMillis() + "";
        wxApi.sendReq(req);
    }

    /**
     * 是否支持分享API
     */
    public boolean isApiSupported() {
        // Compares the API level of the installed app against the SDK's MIN_SDK_INT constant.
        return wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT;
    }

    /**
     * 处理Intent
     */
    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        // Dispatches a WeChat callback Intent to the handler's request and response methods.
        wxApi.handleIntent(intent, handler);
    }

    /**
     * 分享朋友圈
     */
    public void shareWebpageToTimeline(String webpageUrl, String title, File thumbFile) {
        // buildWebpageRequest stores the title as the description, and the title is then set here
        // as well, so timeline shares carry it in both fields.
        SendMessageToWX.Req req = this.buildWebpageRequest(webpageUrl, title, thumbFile);
        req.scene = SendMessageToWX.Req.WXSceneTimeline; // 分享朋友圈
        req.message.title = title;
        wxApi.sendReq(req);
    }

    /**
     * 分享朋友圈
     */
    public void shareImageToTimeline(File file) {
        // buildImageRequest calls file.getPath(), so the file must not be null.
        SendMessageToWX.Req req = this.buildImageRequest(file);
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    public void shareImagePathToTimeline(String path) {
        // The path is passed on unchanged, with no check that the file exists.
        SendMessageToWX.Req req = this.buildImagePathRequest(path);
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    /**
     * 分享到会话
     */
    public void shareWebpageToSession(String webpageUrl, String title, File thumbFile) {
        SendMessageToWX.Req req = this.buildWebpageRequest(webpageUrl, title, thumbFile);
        req.scene = SendMessageToWX.Req.WXSceneSession; // 微信好友对话
        // Session shares keep the given title only as description and use a fixed title string
        // instead.
        req.message.title = "小象分享";
        wxApi.sendReq(req);
    }

    /**
     * 分享微页面到微信会话
     *
     * @param title    h5 title
     * @param desc     h5 desp
     */
    public void shareLinkToSession(String url, String imageUrl, String title, String desc) {
        // The arguments are reordered into sendWebpage's order of url, title, desc, imageUrl,
        // scene.
        sendWebpage(url, title, desc, imageUrl, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * 分享微页面到朋友圈
     */
    public void shareLinkToTimeline(String url, String imageUrl, String titile, String desc) {
        sendWebpage(url, titile, desc, imageUrl, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * 分享文字到微信会话
     */
    public void shareTextToSession(String text) {
        SendMessageToWX.Req req = this.buildTextRequest(text);
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    /**
     * 分享图片到微信会话
     */
    public void shareImageToSession(File file) {
        SendMessageToWX.Req req = this.buildImageRequest(file);
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    
    public void shareImagePathToSession(String path) {
        SendMessageToWX.Req req = this.buildImagePathRequest(path);
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    /**
     * 分享视频到微信会话
     */
    public void shareVideoToSession(String url, String title, String imageUrl, String desc) {
        // The arguments are reordered into sendVideo's order, which puts desc before imageUrl.
        sendVideo(url, title, desc, imageUrl, SendMessageToWX.Req.WXSceneSession);

    }

    /**
     * 分享webview
     *
     * @param title    h5 title
     * @param desc     h5 desp
     * @param scene    SendMessageToWX.Req.WXSceneTimeline or SendMessageToWX.Req.WXSceneSession
     */
    private void sendWebpage(final String url, final String title, final String desc, String imageUrl, final int scene) {
        final WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        final WXMediaMessage msg = new WXMediaMessage();
        msg.title = title;
        msg.description = desc;
        msg.mediaObject = webpage;
        // The request is built and sent inside the load callback, so it goes out only after
        // ImageLoader answers; onError still sends the message, just without thumbData.
        ImageLoader.loadBitmap(imageUrl, new ImageLoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // Center-crops the loaded image to 150x150 and compresses it; a null or recycled
                // bitmap yields an empty array that is still attached.
                msg.thumbData = compressThumbnail(bitmap, THUMB_SIZE, THUMB_SIZE);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Each request gets the current time in milliseconds as its transaction id, which
                // the SDK echoes back in the response.
                req.transaction = System.currentTimeMillis() + "";
                req.scene = scene;
                req.message = msg;
                wxApi.sendReq(req);
            }

            @Override
            public void onError(Exception e) {
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = System.currentTimeMillis() + "";
                req.scene = scene;
                req.message = msg;
                wxApi.sendReq(req);
            }
        });

    }

    // ---------- Private APIs ----------

    /**
     * 构建微页面请求包
     */
    private SendMessageToWX.Req buildWebpageRequest(String webpageUrl, String description, File thumbFile) {
        // Builds a webpage request without a scene or title; every caller sets those before
        // sending.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage();
        msg.description = description;
        msg.mediaObject = webpage;
        if (thumbFile != null) {
            // compressFile may return null, in which case no thumbnail is attached and the request
            // is still built.
            thumbFile = BitmapUtils.compressFile(thumbFile);
            if (thumbFile != null) {
                try {
                    // A read failure is logged and leaves thumbData unset rather than failing the
                    // share.
                    msg.thumbData = StreamUtils.readBytes(new FileInputStream(thumbFile));
                } catch (IOException e) {
                    Logger.logException(e);
                }
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = System.currentTimeMillis() + "";
        req.message = msg;
        return req;
    }

    /**
     * 构建文本请求包
     */
    private SendMessageToWX.Req buildTextRequest(String text) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage mediaMessage = new WXMediaMessage();
        // The same text fills the title, the description and the text object.
        mediaMessage.description = text;
        mediaMessage.title = text;
        mediaMessage.mediaObject = textObject;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = System.currentTimeMillis() + "";
        req.message = mediaMessage;
        return req;
    }

    /**
     * 构建图片请求包
     */
    private SendMessageToWX.Req buildImageRequest(File file) {
        WXImageObject messageObject = new WXImageObject();
        // Only the path is put in the message; no image bytes are read here.
        messageObject.imagePath = file.getPath();
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = messageObject;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = System.currentTimeMillis() + "";
        req.message = mediaMessage;
        return req;
    }

    /**
     * Same as buildImageRequest, but takes the path directly instead of a File.
     */
    private SendMessageToWX.Req buildImagePathRequest(String path) {
        WXImageObject messageObject = new WXImageObject();
        messageObject.imagePath = path;
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = messageObject;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = System.currentTimeMillis() + "";
        req.message = mediaMessage;
        return req;
    }

    private void sendVideo(final String url, final String title, final String desc, String imageUrl, final int scene) {
        final WXVideoObject video = new WXVideoObject();
        video.videoUrl = url;
        final WXMediaMessage msg = new WXMediaMessage();
        msg.title = title;
        msg.description = desc;
        msg.mediaObject = video;
        ImageLoader.loadBitmap(imageUrl, new ImageLoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // An unusable bitmap leaves thumbData unset, but the video request is still sent.
                if (bitmap != null && !bitmap.isRecycled()) {
                    // Unlike compressThumbnail, this stretches the image to 150x150 without
                    // cropping, so the aspect ratio is not kept.
                    bitmap = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                    byte[] datas = BitmapConverter.toByteArray(bitmap);
                    if (datas.length > 32 * 1024) { // thumbnails above 32 KB are scaled down further
                        bitmap = BitmapUtils.scale(bitmap, 100, 100);
                        datas = BitmapUtils.compressToBytes(bitmap);
                    }
                    msg.thumbData = datas;
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = System.currentTimeMillis() + "";
                req.scene = scene;
                req.message = msg;
                wxApi.sendReq(req);
            }

            @Override
            public void onError(Exception e) {
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = System.currentTimeMillis() + "";
                req.scene = scene;
                req.message = msg;
                wxApi.sendReq(req);
            }
        });
    }

    /**
     * 压缩缩略图
     */
    private byte[] compressThumbnail(Bitmap thumb, int targetWidth, int targetHeight) {
        // A missing or recycled bitmap gives an empty array, which the caller assigns directly as
        // thumbData.
        if (thumb == null || thumb.isRecycled()) {
            return new byte[]{};
        }
        int thumbWidth = thumb.getWidth();
        int thumbHeight = thumb.getHeight();
        float scale;
        int x, y;
        // Compares aspect ratios by cross-multiplying, so no division is needed. Wider-than-target
        // images are cropped left and right. Example: 600x300 to 150x150 gives 600*150 > 150*300,
        // so scale = 150/300 = 0.5, crop width = 150/0.5 = 300, x = (600-300)/2 = 150, y = 0, and
        // the 300x300 center region is scaled to 150x150.
        if (thumbWidth * targetHeight > targetWidth * thumbHeight) {
            scale = (float) targetHeight / (float) thumbHeight;
            int newThumbWidth = (int) (targetWidth / scale);
            x = (thumbWidth - newThumbWidth) / 2;
            y = 0;
            thumbWidth = newThumbWidth;
        } else {
            // Taller or equal-ratio images are cropped top and bottom. Example: 300x600 gives
            // scale 0.5, crop height 300 and y = 150.
            scale = (float) targetWidth / (float) thumbWidth;
            int newThumbHeight = (int) (targetHeight / scale);
            x = 0;
            y = (thumbHeight - newThumbHeight) / 2;
            thumbHeight = newThumbHeight;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // createBitmap takes the crop region in source pixels and applies the matrix, so the
        // output is about targetWidth by targetHeight after integer rounding.
        thumb = Bitmap.createBitmap(thumb, x, y, thumbWidth, thumbHeight, matrix, false);
        byte[] datas = BitmapConverter.toByteArray(thumb);
        if (datas.length > 32 * 1024) { // thumbnails above 32 KB are scaled down further
            thumb = BitmapUtils.scale(thumb, 100, 100);
            datas = BitmapUtils.compressToBytes(thumb);
        }
        return datas;
    }

    /**
     * Does the same crop and compress as compressThumbnail, but runs on TaskRunner and posts every
     * outcome, failure included, back through MainThreadExecutor to the callback.
     */
    private void cropThumbAsync(final Bitmap thumb, final int targetWidth, final int targetHeight, final ThumbnailCallback callback) {
        TaskRunner.execute(2, new Runnable() {
            public void run() {
                // A null or recycled input reports onFailure without doing any cropping work.
                if (thumb == null || thumb.isRecycled()) {
                    MainThreadExecutor.INSTANCE.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != callback) {
                                callback.onFailure();
                            }
                        }
                    });
                    return;
                }
                final Bitmap result;
                int x, y;
                float scale;
                int thumbWidth = thumb.getWidth();
                int thumbHeight = thumb.getHeight();
                if (thumbWidth * targetHeight > thumbHeight * targetWidth) {
                    scale = (float) targetHeight / (float) thumbHeight;
                    int newThumbWidth = (int) (targetWidth / scale);
                    x = (thumbWidth - newThumbWidth) / 2;
                    y = 0;
                    thumbWidth = newThumbWidth;
                } else {
                    scale = (float) targetWidth / (float) thumbWidth;
                    int newThumbHeight = (int) (targetHeight / scale);
                    x = 0;
                    y = (thumbHeight - newThumbHeight) / 2;
                    thumbHeight = newThumbHeight;
                }
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                result = Bitmap.createBitmap(thumb, x, y, thumbWidth, thumbHeight, matrix, false);
                final byte[] thumbDatas = BitmapConverter.toByteArray(result);
                if (thumbDatas.length > 32 * 1024) { // thumbnails above 32 KB are scaled down further
                    // Shrinks the result to 100x100 before recompressing, the same fallback
                    // compressThumbnail uses.
                    final byte[] scaledDatas = BitmapUtils.compressToBytes(BitmapUtils.scale(result, 100, 100));
                    MainThreadExecutor.INSTANCE.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(scaledDatas);
                            }
                        }
                    });
                } else {
                    MainThreadExecutor.INSTANCE.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(thumbDatas);
                            }
                        }
                    });
                }
            }
        });
    }

    public void shareMiniProgram(MiniProgram miniProgram) {
        final WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        // Falls back to a fixed mini program id when the bean's sid is empty.
        miniProgramObj.userName = TextUtils.isEmpty(miniProgram.sid) ? "YOUR_MINI_PROGRAM_ID" : miniProgram.sid; // 开放平台申请的小程序原始id
        miniProgramObj.webpageUrl = miniProgram.webpageUrl;

        int miniprogramTypeSuffix = 0;
        // An A/B flag switches the type to 2; otherwise 0 is used, and 1 is never chosen here.
        if (AbTestConfig.getBoolean("TYPE_MINI_PROGRAM_TEST", false)) {
            miniprogramTypeSuffix = 2;
        }
        miniProgramObj.miniprogramType = miniprogramTypeSuffix; // 正式版:0，测试版:1，体验版:2
        miniProgramObj.path = miniProgram.path;

        final WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = miniProgram.title;
        msg.description = miniProgram.description;

        // The hdImageData field is passed to ImageLoader as the image source, and sending waits
        // for that load.
        ImageLoader.loadBitmap(miniProgram.hdImageData, new ImageLoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // Unlike the other async paths, a null or recycled bitmap here ends the share
                // without sending anything.
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                final byte[] thumbDatas;
                byte[] datas = BitmapConverter.toByteArray(bitmap);
                // Mini program thumbnails are allowed up to 128 KB before being scaled to 200x160
                // and recompressed.
                if (datas.length > 128 * 1024) {
                    bitmap = BitmapUtils.scale(bitmap, 200, 160);
                    thumbDatas = BitmapUtils.compressToBytes(bitmap);
                } else {
                    thumbDatas = datas;
                }
                msg.thumbData = thumbDatas;
                final SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = System.currentTimeMillis() + "";
                // Mini programs are only ever shared to a chat session, never to the timeline.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                req.message = msg;
                wxApi.sendReq(req);
            }

            @Override
            public void onError(Exception e) {
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = System.currentTimeMillis() + "";
                req.scene = SendMessageToWX.Req.WXSceneSession;
                req.message = msg;
                wxApi.sendReq(req);
            }
        });
    }

    /**
     * Result callback for cropThumbAsync, invoked through MainThreadExecutor.
     */
    public interface ThumbnailCallback {
        void onSuccess(byte[] datas);

        void onFailure();
    }
}
