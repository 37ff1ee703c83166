/*
 * Sets up the Umeng share panel for a given text, link, title and image. The four-argument
 * constructor registers WeChat only and opens the panel at once. The six-argument constructor
 * stores its inputs, adds Sina sign-on and the QQ, QZone, WeChat and Moments handlers, builds
 * content for each platform and lists the platforms shown. After that, share() opens the panel and
 * authSSO forwards sign-on results. App ids and secrets are read from string resources into static
 * fields shared by every instance.
 */
package com.project.purse.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class UmengShareUtils {

	/**
	 * Obtained from the factory under a fixed descriptor; every content and platform setting in
	 * this class goes through this controller.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	/**
	 * Overwritten from resources by each constructor, so the last instance built sets the value
	 * for all instances.
	 */
	private static String WXAppId = "";
	private static String WXAppSecret = "";
	private static String QQAppId = "";
	private static String QQAppKey = "";

	private String url = "";
	private String content;

	private String title = "";

	private Activity mActivity;

	Bitmap bitmap;

	/**
	 * Only the six-argument constructor stores mActivity, content, url, title and bitmap, which
	 * share() and the private methods read.
	 */
	public UmengShareUtils(Activity mActivity, String content, String url, String title) {

		WXAppId = mActivity.getResources().getString(R.string.WXAppId);
		WXAppSecret = mActivity.getResources().getString(R.string.WXAppSecret);
		QQAppId = mActivity.getResources().getString(R.string.QQAppId);
		QQAppKey = mActivity.getResources().getString(R.string.QQAppKey);

		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(mActivity, mActivity.getResources().getString(R.string.WXAppId), mActivity.getResources().getString(R.string.WXAppSecret));
		wxHandler.addToSocialSDK();

		// 设置微信好友分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		//设置分享文字
		weixinContent.setShareContent(content);
		//设置title
		weixinContent.setTitle(title);
		//设置分享内容跳转URL
		weixinContent.setTargetUrl(url);
		mController.setShareMedia(weixinContent);

		// Limits the panel to WeChat friends before it opens.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN);

		mController.openShare(mActivity, false);
	}

	/**
	 * 分享
	 * 
	 * @param mActivity
	 *            上下文
	 * @param content
	 *            内容
	 * @param url
	 *            跳转地址
	 * @param title 标题
	 * @param bitmap 分享图片
	 * @param type 分享类型，为2时微信和朋友圈只分享链接和图片
	 */
	public UmengShareUtils(Activity mActivity, String content, String url, String title, Bitmap bitmap,int type) {
		this.mActivity = mActivity;
		this.content = content;
		this.title = title;
		this.url = url;
		this.bitmap = bitmap;

		WXAppId = mActivity.getResources().getString(R.string.WXAppId);
		WXAppSecret = mActivity.getResources().getString(R.string.WXAppSecret);
		QQAppId = mActivity.getResources().getString(R.string.QQAppId);
		QQAppKey = mActivity.getResources().getString(R.string.QQAppKey);

		// configPlatforms has to run before setShareContent. It replaces a null, empty or app-name
		// title and content with defaults, which setShareContent then copies into each platform's
		// content.
		configPlatforms();
		setShareContent(type);
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.TENCENT);
	}

	/**
	 * 打开分享页面
	 */
	public void share() {
		//设置浮动窗口
		mController.openShare(mActivity, false);

	}

	/**
	 * Takes the same three values as Activity.onActivityResult and passes them on when a sign-on
	 * handler is registered for that request code; otherwise it does nothing.
	 */
	public void authSSO(int requestCode, int resultCode, Intent data) {

		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 配置分享平台</br>
	 * 新浪 QQ QQ空间 </br>
	 * 微信 微信朋友圈 </br>
	 */
	private void configPlatforms() {
		String name = PreferencesUtils.getString(mActivity, PreferencesUtils.REALNAME);
		String decryptname = "";
		if (name.length() == 2) {
			decryptname = name.substring(0, 1) + "*";
		} else if (name.length() == 3) {
			decryptname = name.substring(0, 1) + "*" + name.substring(name.length() - 1, name.length());
		} else if (name.length() > 3) {
			decryptname = name.substring(0, 1) + "**" + name.substring(name.length() - 1, name.length());
		}

		// A title equal to the app name is reassigned the same value, so in effect only null or
		// empty titles change.
		if (title == null || title.equals("") || title.equals(mActivity.getResources().getString(R.string.app_name))) {
			title = mActivity.getResources().getString(R.string.app_name);
		}

		// Null, empty or app-name content becomes a fixed promotional sentence.
		if (content == null || content.equals("") || content.equals(mActivity.getResources().getString(R.string.app_name))) {
			content = "移动支付新方向，交易实时到账，比POS机更便捷、更省钱！！！";
		}

		//先授权新浪
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		//QQ和Qzone
		addQQQZonePlatform();
		//微信
		addWXPlatform();

	}

	/**
	 * 添加QQ，QZONE平台
	 */
	private void addQQQZonePlatform() {
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity, QQAppId, QQAppKey);
		qqSsoHandler.setTitle(content);
		qqSsoHandler.addToSocialSDK();

		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mActivity, QQAppId, QQAppKey);
		qZoneSsoHandler.addToSocialSDK();
	}

	/**
	 * 微信分享
	 * (1、微信朋友圈分享)
	 * (2、微信好友分享)
	 */
	private void addWXPlatform() {
		//添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(mActivity, WXAppId, WXAppSecret);
		// The same id and secret are registered twice; the second handler is switched to Moments
		// with setToCircle(true).
		wxHandler.addToSocialSDK();

		//支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(mActivity, WXAppId, WXAppSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}


	/**
	 * 根据不同的平台设置不同的分享内容</br>
	 *
	 *
	 * @param type 分享类型，为2时微信和朋友圈只分享链接和图片
	 */
	private void setShareContent(int type) {

		// One image wraps the bitmap and is attached to every platform's content below.
		UMImage urlImage = new UMImage(mActivity, bitmap);

		// With type 2, WeChat and Moments get only the URL and image, with no text or title. Any
		// other type adds the content, and Moments then uses title followed by content as its
		// title.
		if (type==2) {
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setTargetUrl(url);
			circleMedia.setShareMedia(urlImage);
			mController.setShareMedia(circleMedia);

			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setTargetUrl(url);
			weixinContent.setShareMedia(urlImage);
			mController.setShareMedia(weixinContent);
		}else {
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setShareContent(content);
			//设置朋友圈title
			circleMedia.setTitle(title + content);
			circleMedia.setTargetUrl(url);
			circleMedia.setShareMedia(urlImage);
			mController.setShareMedia(circleMedia);

			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent(content);
			//设置title
			weixinContent.setTitle(title);
			//设置分享内容跳转URL
			weixinContent.setTargetUrl(url);
			weixinContent.setShareMedia(urlImage);
			mController.setShareMedia(weixinContent);
		}





		// 设置QQ空间分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		// QZone uses the title as both its body and its title.
		qzone.setShareContent(title);
		qzone.setTitle(title);
		qzone.setTargetUrl(url);
		qzone.setShareMedia(urlImage);
		mController.setShareMedia(qzone);

		// 设置QQ分享内容
		QQShareContent qqShareContent = new QQShareContent();
		// QQ gets the title, content, URL and image unchanged.
		qqShareContent.setTitle(title);
		qqShareContent.setShareContent(content);
		qqShareContent.setTargetUrl(url);
		qqShareContent.setShareMedia(urlImage);
		mController.setShareMedia(qqShareContent);

		// 设置新浪微博分享内容
		SinaShareContent sinaContent = new SinaShareContent();
		sinaContent.setShareContent(content);
		sinaContent.setTitle(title);
		sinaContent.setTargetUrl(url);
		sinaContent.setShareMedia(urlImage);

		// Sina content is set last, after the WeChat, Moments, QZone and QQ content.
		mController.setShareMedia(sinaContent);
	}


}
