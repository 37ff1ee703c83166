/*
 * Shows the merchant's bound bank cards in a swipe list that is reloaded from the bind-card-list
 * endpoint on every onResume. Each row has one swipe menu item, which deletes the card.
 * listmapcard holds the latest server list, and both click handlers index into it by position, so
 * it must always be the list the current adapter was built from. Deleting runs swipe, then the
 * pay-password panel, then getVerifyPassword, then sendCardRequest with the delete URL. Tapping an
 * eligible row runs settlementDialog, then sendCardRequest with the settlement URL. Every
 * successful sendCardRequest reloads the list, which replaces both listmapcard and the adapter.
 */
package com.project.purse.activity.home.card;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtevia.view.swipemenulistview.SwipeMenu;
import com.evtevia.view.swipemenulistview.SwipeMenuCreator;
import com.evtevia.view.swipemenulistview.SwipeMenuItem;
import com.evtevia.view.swipemenulistview.SwipeMenuListView;
import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.util.PwdPanView;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.activity.selfcenter.sett.paypwd.ModifyPayPwdStep1Activity;
import com.project.purse.adapter.ListCard4Adapter;
import com.project.purse.http.HttpRequest;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.UrlConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的银行卡：列表、左滑删除（验证支付密码）、点击储蓄卡设为结算卡、添加银行卡
 */
public class CardListActivity extends BaseActivity {
	private SwipeMenuListView listview;
	/**
	 * Rows come from the server's ordersInfo array, and each map is read for isSettlmentCard,
	 * cardType and cardId. The list is replaced as a whole on each successful list reply and stays
	 * empty until the first reply arrives.
	 */
	private List<Map<String, Object>> listmapcard = new ArrayList<Map<String, Object>>();
	/**
	 * Kept as a field so that the panel's own buttons and the password callback can dismiss the
	 * popup built in showPwdPan. It is reassigned on every swipe delete.
	 */
	private PopupWindow popupWindowPwd;

	@Override
	public void initLayout() {
		setContentView(R.layout.screens_card_list);
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("我的银行卡");
		((ImageButton) findViewById(R.id.leftButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.mLin_addcard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addCard();
			}
		});
		listview = (SwipeMenuListView) findViewById(R.id.list_card);
		listview.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// Converts 90 dp to pixels for the current density, so the button is 270 px wide
				// at density 3.0 and keeps the same physical width on every screen.
				deleteItem.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics()));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(18);
				deleteItem.setBackground(R.drawable.bt_pay_bg_red);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		});
		listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// position is the row index and matches listmapcard, because the adapter was built
				// from that same list.
				Map<String, Object> card = listmapcard.get(position);
				// A card flagged "1" is never deleted here, and the AuthUtils dialog is shown
				// instead. toString on a missing key throws, so every row must carry
				// isSettlmentCard, and the delete path also needs cardId.
				if (card.get("isSettlmentCard").toString().equals("1")) {
					AuthUtils.showLoginOutDialog(getActivity()); // 结算卡不可删除
				} else if (PreferencesUtils.getString(getActivity(), PreferencesUtils.ISSETTRANSPWD).equals("0")) {
					// When ISSETTRANSPWD is "0", the password panel is skipped and the
					// pay-password dialog is shown instead.
					AuthUtils.showPayPwdDialog(getActivity());
				} else {
					// Only the cardId goes on from here, carried through the panel callback and
					// the verification reply to the delete request.
					showPwdPan(card.get("cardId").toString());
				}
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> card = listmapcard.get(position);
				// Only rows that are not already the settlement card and whose cardType is "J"
				// open the dialog. Taps on any other row do nothing.
				if (!card.get("isSettlmentCard").toString().equals("1") && card.get("cardType").toString().equals("J")) {
					settlementDialog(card.get("cardId").toString());
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Reloads on every resume, so a card added in Addcard_tow_Activity appears when the
			// user returns.
			sendCardListRequest();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 添加银行卡 */
	protected void addCard() {
		startActivity(new Intent(getActivity(), Addcard_tow_Activity.class));
	}

	/** 已绑定的银行卡 */
	@SuppressWarnings("unchecked")
	public void sendCardListRequest() throws JSONException {
		// The progress dialog is shown before the call and dismissed in both callbacks, so each
		// request pairs one show with one dismiss.
		progressDialog.show();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
		// cardType is sent empty. Every row the server returns is shown, with no filtering on this
		// side.
		localAjaxParams.put("cardType", "");
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				// The list and adapter change only when respCode is "000" and ordersInfo is
				// present. Any other reply leaves the previous list on screen with no message.
				if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")
						&& mapdata.get("ordersInfo") != null) {
					// The cast is unchecked and relies on parseJsonMap yielding ordersInfo as a
					// list of maps.
					listmapcard = (List<Map<String, Object>>) mapdata.get("ordersInfo");
					// A new adapter is set rather than the old one being notified, because
					// listmapcard now refers to a different list object.
					listview.setAdapter(new ListCard4Adapter(getActivity(), listmapcard));
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(getActivity(), getResources().getString(R.string.error_prompt));
			}
		}.postToken(UrlConstants.getBindCardList(), localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
	}

	/** 设为结算卡确认框 */
	private void settlementDialog(final String cardId) {
		final Dialog dialog = new Dialog(getActivity(), R.style.flashbuyDialog);
		View view = getLayoutInflater().inflate(R.layout.new_prompt_dialog, null);
		((TextView) view.findViewById(R.id.txt_title)).setText("设为结算卡");
		TextView bt_bind = (TextView) view.findViewById(R.id.bt_bind);
		bt_bind.setText("确定");
		bt_bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the request is sent, so one dialog can trigger the
				// settlement request only once.
				dialog.dismiss();
				try {
					// Shares the delete path's request with the settlement URL. The prompt
					// argument is only the toast text shown on success.
					sendCardRequest(UrlConstants.updateSltBankCard(), cardId, "设置成功");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		TextView bt_nobind = (TextView) view.findViewById(R.id.bt_nobind);
		bt_nobind.setText("取消");
		bt_nobind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	/** 删除前输入支付密码 */
	private void showPwdPan(final String cardId) {
		PwdPanView pv = new PwdPanView();
		pv.setPanListener(new PwdPanView.panListener() {
			@Override
			public void getNumber(String password) {
				// The panel closes as soon as it reports a password, before verification starts.
				popupWindowPwd.dismiss();
				try {
					getVerifyPassword(cardId, password);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		View vv = pv.getView(getActivity());
		// Full width and wrap-content height, anchored to the bottom of the decor view by
		// showAtLocation.
		popupWindowPwd = new PopupWindow(vv, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindowPwd.setFocusable(true);
		// A background drawable is set together with focusable, which PopupWindow needs in order
		// to close on outside touches and the back key.
		popupWindowPwd.setBackgroundDrawable(new BitmapDrawable());
		popupWindowPwd.setAnimationStyle(R.style.animation);
		popupWindowPwd.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		vv.findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowPwd.dismiss();
			}
		});
		vv.findViewById(R.id.tv_wjmm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowPwd.dismiss();
				// The tv_wjmm link closes the panel and opens the pay-password change flow. The
				// pending delete is dropped.
				startActivity(new Intent(getActivity(), ModifyPayPwdStep1Activity.class));
			}
		});
	}

	/**
	 * Checks the typed password with the server before anything is deleted. Only respCode "000"
	 * continues, and cardId reaches the delete request through the closure.
	 */
	public void getVerifyPassword(final String cardId, String password) throws JSONException {
		progressDialog.show();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
		// Only the MD5 digest of the password goes into the request body.
		localAjaxParams.put("transPwd", MD5Util.md5(password));
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				// Any reply other than "000" ends the flow with no toast, and the card stays in
				// the list.
				if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
					try {
						sendCardRequest(UrlConstants.deleteBankCard(), cardId, "删除成功");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(getActivity(), getResources().getString(R.string.error_prompt));
			}
		}.postToken(UrlConstants.getVerifyPassword(), localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
	}

	/** 删除银行卡 / 设为结算卡，成功后刷新列表 */
	public void sendCardRequest(String url, String cardId, final String prompt) throws JSONException {
		progressDialog.show();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
		// Delete and settlement take the same merId, cardId and appType body, so one method serves
		// both endpoints.
		localAjaxParams.put("cardId", cardId);
		localAjaxParams.put("appType", "android");
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
					// After the toast the list is reloaded, so a deleted card disappears and the
					// settlement flag moves to the chosen card.
					showToast(getActivity(), prompt);
					try {
						sendCardListRequest();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(getActivity(), getResources().getString(R.string.error_prompt));
			}
		}.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
	}
}
