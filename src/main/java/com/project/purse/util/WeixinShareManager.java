/*
 * Shares a web page to WeChat through the Open SDK. A single manager, built from the application
 * context, registers the app id once. shareByWeixin then turns a ShareContent into a webpage
 * message, adds a JPEG thumbnail when the picture decodes, and sends it to either a chat or
 * Moments. ShareContent is an inner abstract class, so content objects such as ShareContentWebpage
 * are created through a manager instance, e.g. manager.new ShareContentWebpage(title, text, url,
 * R.drawable.x).
 */
package com.project.purse.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.project.purse.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享
 */
public class WeixinShareManager {

    /** 缩略图边长，微信要求缩略图小于 32K */
    private static final int THUMB_SIZE = 150;

    private static WeixinShareManager instance;

    private final Context context;
    private final IWXAPI api;

    private WeixinShareManager(Context context) {
        // Keeps the application context rather than the one passed in, so the process-wide
        // singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        String appId = context.getResources().getString(R.string.WXAppId);
        api = WXAPIFactory.createWXAPI(this.context, appId, false);
        api.registerApp(appId);
    }

    /**
     * Only the first call's context is used; later calls return the same manager and ignore their
     * argument.
     */
    public static synchronized WeixinShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new WeixinShareManager(context);
        }
        return instance;
    }

    /**
     * 分享网页
     *
     * @param shareType 0 分享到会话，1 分享到朋友圈
     */
    public void shareByWeixin(ShareContent shareContent, int shareType) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareContent.getURL();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareContent.getTitle();
        msg.description = shareContent.getContent();
        // decodeResource yields null when the resource cannot be decoded as a bitmap, and then the
        // message is sent without thumbData.
        Bitmap picture = BitmapFactory.decodeResource(context.getResources(), shareContent.getPictureResource());
        if (picture != null) {
            // Stretched to a fixed 150×150 square whatever the source's aspect ratio, then
            // JPEG-encoded at quality 80.
            Bitmap thumb = Bitmap.createScaledBitmap(picture, THUMB_SIZE, THUMB_SIZE, true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
            msg.thumbData = out.toByteArray();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond timestamp keeps transaction ids distinct between shares.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Any shareType other than 1, not just 0, goes to a single chat.
        req.scene = shareType == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public abstract class ShareContent {
        protected abstract String getTitle();

        protected abstract String getContent();

        protected abstract String getURL();

        protected abstract int getPictureResource();
    }

    /**
     * 网页分享内容
     */
    public class ShareContentWebpage extends ShareContent {
        private final String title;
        private final String content;
        private final String url;
        private final int pictureResource;

        public ShareContentWebpage(String title, String content, String url, int pictureResource) {
            this.title = title;
            this.content = content;
            this.url = url;
            this.pictureResource = pictureResource;
        }

        @Override
        protected String getTitle() {
            return title;
        }

        @Override
        protected String getContent() {
            return content;
        }

        @Override
        protected String getURL() {
            return url;
        }

        @Override
        protected int getPictureResource() {
            return pictureResource;
        }
    }
}
