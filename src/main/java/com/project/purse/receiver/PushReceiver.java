/*
 * Handles JPush custom-message broadcasts by routing each JSON message to one of three EventBus
 * events. Where a subscriber reads the content later, it is saved to preferences before the event
 * is posted. The order of the tests decides the route: type 111 or 222 first, then moneyId, then
 * everything else.
 */
package com.project.purse.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evtevia.view.util.DialogEvent;
import com.evtevia.view.util.FKEvent;
import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.util.SKEvent;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;

import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

/**
 * JPush 自定义消息：
 * 付款码推送（"type":"111" 支付结果，"222" 需输入支付密码）存入 FKCONTENT 后发 FKEvent；
 * 收款码的到账记录（带 moneyId）发 SKEvent；其余为系统通知，存入 CONTENT / TEXT 后发 DialogEvent。
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Ignores every action other than a custom message, and also messages with no body.
		if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			return;
		}
		String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
		String title = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
		LogUtil.i("PushReceiver", "message: " + message + "  extras: " + intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
		if (message == null) {
			return;
		}
		Map<String, Object> map = HttpRequest.parseJsonMap(message);
		// A raw substring test on the text rather than on the parsed map, so the JSON must contain
		// exactly "type":"111" or "type":"222" with no spaces. Such a message takes this path even
		// if it also has moneyId.
		if (message.contains("\"type\":\"111\"") || message.contains("\"type\":\"222\"")) {
			PreferencesUtils.putString(context, PreferencesUtils.FKCONTENT, message);
			EventBus.getDefault().post(new FKEvent());
		} else if (map != null && map.containsKey("moneyId")) {
			EventBus.getDefault().post(new SKEvent(message));
		} else {
			// CONTENTFLG is reset to "0" on every notice, and a missing title is saved as "".
			PreferencesUtils.putString(context, PreferencesUtils.CONTENT, message);
			PreferencesUtils.putString(context, PreferencesUtils.TEXT, title == null ? "" : title);
			PreferencesUtils.putString(context, PreferencesUtils.CONTENTFLG, "0");
			EventBus.getDefault().post(new DialogEvent());
		}
	}
}
