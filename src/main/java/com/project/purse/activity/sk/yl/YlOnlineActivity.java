/*
 * Shows the amount and settlement label passed in by the caller and loads the merchant's bound
 * bank cards into a swipeable list. Paying with a card and deleting one both sit behind a
 * six-digit pay-password check. Intent extras read in initLayout are kept in string fields and
 * passed unchanged to the add-card and card-selection screens. Every resume refetches the card
 * list and replaces listmapcard, the list that item taps and swipe-deletes index by position. Once
 * six digits are typed, the password is checked on the server; then either the card is deleted and
 * the list reloaded, or the flow moves to a card-selection screen and this one closes.
 */
package com.project.purse.activity.sk.yl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevia.view.swipemenulistview.SwipeMenu;
import com.evtevia.view.swipemenulistview.SwipeMenuCreator;
import com.evtevia.view.swipemenulistview.SwipeMenuItem;
import com.evtevia.view.swipemenulistview.SwipeMenuListView;
import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.activity.home.card.AddPayPwdActivity;
import com.project.purse.activity.selfcenter.sett.paypwd.ModifyPayPwdStep1Activity;
import com.project.purse.adapter.ListCard3Adapter;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class YlOnlineActivity extends BaseActivity {
	private ListCard3Adapter adapter;
	/**
	 * Rows of the card list as parsed from the server; each successful fetch replaces this
	 * reference with the "ordersInfo" list, and the adapter and all click handlers read rows from
	 * it by list position.
	 */
	private List<Map<String, Object>> listmapcard = new ArrayList<Map<String, Object>>();
	private SwipeMenuListView listview;
	private ImageButton leftButton;
	private TextView tv_title, mText_onlie_money, mText_onlie_type;
	private Dialog dialog;
	private EditText passwEditText;
	private LinearLayout mLin_addcard;
	/**
	 * The defaults here are overwritten in initLayout: a missing Ztc falls back to "0" and a
	 * missing PayType to "500", while any other missing extra becomes null.
	 */
	private String themoney = "0", type = "0", acctype = "0", Ztc = "0",
			transType = "0", PayType = "0", name = "0", channelCode = "0",agentType="22";
	/**
	 * Flags read from the card-list response and reset to "0" when the response lacks them; this
	 * screen only logs them on item tap.
	 */
	private String supportCardYB = "0";
	private String supportCardYL = "0";
	/**
	 * Current text of the password field, copied on every edit so setKey can draw one mask per
	 * typed character.
	 */
	private String key = "";
	/**
	 * The six mask cells of the password sheet, rebound each time operateDialog builds a new
	 * sheet.
	 */
	private TextView t1, t2, t3, t4, t5, t6;

	@Override
	public void initLayout() {
		// Writes "1" under the STOP preference key and registers this activity with the
		// application object, whose exitYlPay the password sheet's tip link later calls.
		PreferencesUtils.putString(getActivity(), PreferencesUtils.STOP, "1");
		BaseApplication.getInstance().addYlActivity(this);
		setContentView(R.layout.yl_onlie2);
		LogUtil.d(TAG, "YlOnlineActivity: "+getActivity() );

		
		// getExtras() must be non-null, so the launching intent has to carry extras; each absent
		// key then yields null.
		themoney = getIntent().getExtras().getString("money");
		type = getIntent().getExtras().getString("type");
		acctype = getIntent().getExtras().getString("acctype");
		Ztc = getIntent().getExtras().getString("Ztc");
		name = getIntent().getExtras().getString("name");
		transType = getIntent().getExtras().getString("transType");
		PayType = getIntent().getExtras().getString("PayType");
		agentType = getIntent().getExtras().getString("agentType");
		channelCode  = getIntent().getExtras().getString("channelCode");
		// Only Ztc and PayType get fallbacks; acctype is trimmed in initView and so must be
		// supplied by the caller.
		if (Ztc == null) {
			Ztc = "0";
		}
		if (PayType == null) {
			PayType = "500";
		}
		LogUtil.e("输入金额***", themoney);
		LogUtil.i(TAG, "initLayout:  " +
				" themoney:" + themoney +
				"   type:" + type +
				"   acctype:" + acctype +
				"   agentType:" + agentType +
				"   Ztc:" + Ztc +
				"   transType:" + transType +
				"    name:" + name +
				"   PayType:" + PayType +
				"    channelCode:" + channelCode
		);


	}

	@Override
	protected void onResume() {
		super.onResume();
		listmapcard.clear();
		try {
			sendAgentIdRequest();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initView() {
		LogUtil.i(TAG, "initView: ");
		tv_title = (TextView) findViewById(R.id.tv_title);
		mText_onlie_money = (TextView) findViewById(R.id.mText_onlie_money);
		mText_onlie_type = (TextView) findViewById(R.id.mText_onlie_type);
		mLin_addcard = (LinearLayout) findViewById(R.id.mLin_addcard);
		// Maps the acctype settlement code to its label, e.g. "0" or "10" gives real-time credit,
		// "1" or "11" gives T+1 and "101" gives D+1; any other code leaves the layout's default
		// text.
		if (acctype.trim().equals("0") || acctype.trim().equals("10")) {
			mText_onlie_type.setText("实时入账");
		}else if (acctype.trim().equals("100")) {
			mText_onlie_type.setText("T+10入账");
		} else if (acctype.trim().equals("1") || acctype.trim().equals("11")) {
			mText_onlie_type.setText("T+1入账");
		} else if (acctype.trim().equals("5")) {
			mText_onlie_type.setText("T+5入账");
		} else if (acctype.trim().equals("8")) {
			mText_onlie_type.setText("T+8入账");
		} else if (acctype.trim().equals("101")) {
			mText_onlie_type.setText("D+1入账");
		}
		mText_onlie_money.setText(themoney + "元");
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_title.setText(name);
		// Must run before the item listener below is attached, because it is what assigns
		// listview.
		getView_popup();// 设置银行卡列表及其滑动删除菜单
		mLin_addcard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Forwards the same payment parameters to the add-card screen; onResume reloads
				// the list when the user comes back.
				Intent intent = new Intent(getActivity(),
						YlAddcardActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("acctype", acctype);
				intent.putExtra("Ztc", Ztc);
				intent.putExtra("name", name);
				intent.putExtra("PayType", PayType);
				intent.putExtra("money", themoney);
				intent.putExtra("agentType", agentType);
				intent.putExtra("channelCode", channelCode);
				startActivity(intent);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				// cardId stays empty here; startInt takes the row's own cardId and falls back to
				// this argument only when the row has none.
				String bankName = "";
				String cardId = "";
				if (listmapcard.get(position).containsKey("openBankName")
						&& listmapcard.get(position).get("openBankName") != null) {
					bankName = listmapcard.get(position).get("openBankName")
							.toString();
				}
				LogUtil.i(TAG, "onItemClick: supportCardYB = "+supportCardYB);
				LogUtil.i(TAG, "onItemClick: supportCardYL = "+supportCardYL);
				LogUtil.i(TAG, "onItemClick: PayType = "+PayType);
				startInt(cardId, bankName, position);
			}
		});
	}

	/**
	 * Reads the card id, number and phone from the tapped row, each defaulting to empty when
	 * missing or null. A stored ISSETTRANSPWD of "0" means no pay password is set, so the
	 * set-password prompt is shown; any other value opens the password sheet that leads to
	 * payment.
	 */
	private void startInt(String cardId, String bankName, int position) {
		LogUtil.i(TAG, "startInt: 卡号支持，进行交易");
		String bankCardId = "";
		String cardPhone = "";
		if (listmapcard.get(position).containsKey("cardId") && listmapcard.get(position).get("cardId") != null) {
			bankCardId = listmapcard.get(position).get("cardId").toString();
		}else {
			bankCardId = cardId;
		}
		String cardNo = "";
		if (listmapcard.get(position).containsKey("cardNo") && listmapcard.get(position).get("cardNo") != null) {
			cardNo = listmapcard.get(position).get("cardNo").toString();
		}
		if (listmapcard.get(position).containsKey("cardPhone")&& listmapcard.get(position).get("cardPhone") != null) {
			cardPhone = listmapcard.get(position).get("cardPhone").toString();
		}
		if (PreferencesUtils.getString(getActivity(),PreferencesUtils.ISSETTRANSPWD).equals("0")) {
			noAuthoperateDialog(getActivity());
		} else {
			operateDialog(bankName, bankCardId, cardNo, cardPhone);
		}
	}

	/**
	 * 设置银行卡列表及其滑动删除菜单
	 */
	@NonNull
	private void getView_popup() {
		listview = (SwipeMenuListView) findViewById(R.id.list_msg);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// The delete button is 90 dp wide, converted to pixels by dp2px for the current
				// screen.
				deleteItem.setWidth(dp2px(90));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(18);
				deleteItem.setBackground(R.drawable.bt_pay_bg_red);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};

		listview.setMenuCreator(creator);
		listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The creator adds exactly one menu item, so index 0 is the delete button.
				switch (index) {
					case 0:

						LogUtil.e("position****", position + "");
						// A row whose isSettlmentCard is "1" shows AuthUtils' dialog instead of
						// the delete path. Other rows open the password sheet with cardPhone
						// "111", which getVerifyPassword reads as a delete request, and an empty
						// bank name and card number.
						if (listmapcard.get(position).get("isSettlmentCard")
								.toString().equals("1")) {
							AuthUtils.showLoginOutDialog(getActivity());
						} else {
							operateDialog("", listmapcard.get(position)
									.get("cardId").toString(), "", "111");
						}

						break;
				}
			}
		});

		listview.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {

			}

			@Override
			public void onSwipeEnd(int position) {

			}
		});
	}

	/*
	 * 所有银行卡列表
	 */
	public void sendAgentIdRequest() throws JSONException {
		LogUtil.i(TAG, "sendAgentIdRequest: ");
		// The spinner is dismissed in both callbacks, so every request ends by hiding it.
		progressDialog.show();
		String url = UrlConstants.getBindCardList();
		JSONObject localAjaxParams = new JSONObject();

		String merId = PreferencesUtils.getString(getActivity(),
				PreferencesUtils.MERID);
		String cardType = "";
		localAjaxParams.put("merId", merId);
		localAjaxParams.put("cardType", cardType);
		new HttpRequest(getActivity()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				LogUtil.i(TAG, "onResponse: "+mapdata.toString());
				if (mapdata.get("respCode") != null
						&& mapdata.get("respCode").toString().equals("000")) {
					if (mapdata.containsKey("supportCardYB")) {
						supportCardYB = mapdata.get("supportCardYB").toString();
					} else {
						supportCardYB = "0";
					}
					if (mapdata.containsKey("supportCardYL")) {
						supportCardYL = mapdata.get("supportCardYL").toString();
					} else {
						supportCardYL = "0";
					}
					// Unchecked cast: parseJsonMap must produce a list of maps under ordersInfo
					// for the rows to be read as maps later.
					listmapcard = (List<Map<String, Object>>) mapdata
							.get("ordersInfo");
					if (listmapcard == null) {
						listmapcard = new ArrayList<Map<String, Object>>();
					}
					adapter = new ListCard3Adapter(getActivity(),
							listmapcard);
					listview.setAdapter(adapter);
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(getActivity(), getResources().getString(R.string.error_prompt));
			}

		}.postToken(url, localAjaxParams, PreferencesUtils.getString(
				getActivity(), PreferencesUtils.TOKEN));
	}

	/**
	 * 删除银行卡
	 */
	public void deleteCard(String id) throws JSONException {
		progressDialog.show();
		String url = UrlConstants.deleteBankCard();
		JSONObject localAjaxParams = new JSONObject();

		String merId = PreferencesUtils.getString(getActivity(),
				PreferencesUtils.MERID);
		localAjaxParams.put("merId", merId);
		localAjaxParams.put("cardId", id);
		localAjaxParams.put("appType", "android");
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				if (mapdata.get("respCode") != null
						&& mapdata.get("respCode").toString().equals("000")) {
					showToast(getActivity(), "刪除成功");
					try {
						sendAgentIdRequest();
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

		}.postToken(url, localAjaxParams, PreferencesUtils.getString(
				getActivity(), PreferencesUtils.TOKEN));
	}

	private int dp2px(int dp) {
		// Scales dp by the screen density, e.g. 90 dp at density 2.0 gives 180 px; the cast
		// truncates any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * 未设置支付密码弹窗
	 *
	 * @param context
	 */
	private void noAuthoperateDialog(Activity context) {
		// Uses a local dialog, not the dialog field. "现在设置" dismisses it and opens
		// AddPayPwdActivity, and "暂不设置" only dismisses it.
		final Dialog dialog = new Dialog(context, R.style.flashbuyDialog);
		View view = context
				.getLayoutInflater()
				.inflate(
						R.layout.new_prompt_dialog, null);
		TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_title.setText("您未设置支付密码");
		TextView bt_bind = (TextView) view.findViewById(R.id.bt_bind);
		bt_bind.setText("现在设置");
		bt_bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Intent intent = new Intent(getActivity(),
						AddPayPwdActivity.class);
				startActivity(intent);
			}
		});
		TextView bt_nobind = (TextView) view.findViewById(R.id.bt_nobind);
		bt_nobind.setText("暂不设置");
		bt_nobind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * 验证密码弹框 cardPhone 为111 时是删除操作，否则进入选卡交易
	 *
	 * @param bankName
	 * @param cardId
	 * @param cardPhone
	 */
	private void operateDialog(final String bankName, final String cardId,
							   final String cardNo, final String cardPhone) {
		// Stored in the field so onDestroy can dismiss it; each call replaces the earlier sheet
		// reference and rebinds passwEditText and the six mask cells.
		dialog = new Dialog(getActivity(), R.style.flashbuyDialog);
		View view = getLayoutInflater().inflate(R.layout.input_paypwd2, null);
		LinearLayout line_inputpaypwd = (LinearLayout) view
				.findViewById(R.id.line_inputpaypwd);
		passwEditText = (EditText) view.findViewById(R.id.set_trade_passw_edit);
		TextView title_tips = (TextView) view.findViewById(R.id.title_tips);
		TextView tv_tixianmoney = (TextView) view
				.findViewById(R.id.tv_tixianmoney);
		// Shows the same amount that was passed in, whether the sheet is opened for payment or for
		// a delete.
		tv_tixianmoney.setText("交易金额" + themoney + "元");
		title_tips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens ModifyPayPwdStep1Activity, closes this screen and calls exitYlPay on the
				// application object.
				Intent intent = new Intent(getActivity(),
						ModifyPayPwdStep1Activity.class);
				startActivity(intent);
				finish();
				BaseApplication.getInstance().exitYlPay();
			}
		});
		// The sheet is anchored to the bottom of the screen, above the soft keyboard.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		// The field takes focus first, then a Timer asks for the keyboard 50 ms later on its own
		// thread, after dialog.show() has normally run.
		Timer timer = new Timer();
		passwEditText.setFocusable(true);
		passwEditText.setFocusableInTouchMode(true);
		passwEditText.requestFocus();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) passwEditText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(passwEditText, 0);
			}
		}, 50);
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) line_inputpaypwd
				.getLayoutParams();
		// Sets the input row's width to the screen width so the sheet spans the screen.
		llp.width = Utils.getScreenWidth(getActivity());
		line_inputpaypwd.setLayoutParams(llp);
		t1 = (TextView) view.findViewById(R.id.set_trade_passw_1);
		t2 = (TextView) view.findViewById(R.id.set_trade_passw_2);
		t3 = (TextView) view.findViewById(R.id.set_trade_passw_3);
		t4 = (TextView) view.findViewById(R.id.set_trade_passw_4);
		t5 = (TextView) view.findViewById(R.id.set_trade_passw_5);
		t6 = (TextView) view.findViewById(R.id.set_trade_passw_6);
		passwEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Verification fires each time the text becomes exactly six characters; deleting
				// one digit and typing it again sends a new request.
				if (s.length() == 6) {
					try {
						getVerifyPassword(cardId, bankName, cardNo, cardPhone);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// afterTextChanged runs after onTextChanged, so the masks are redrawn after any
				// verification request has started.
				key = s.toString();
				setKey();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	void setKey() {
		// Blanks all six cells and then stars the first key.length() of them. For example, key
		// "123" stars t1 to t3 and leaves t4 to t6 empty; characters past the sixth draw nothing.
		char[] arr = key.toCharArray();
		t1.setText("");
		t2.setText("");
		t3.setText("");
		t4.setText("");
		t5.setText("");
		t6.setText("");
		for (int i = 0; i < arr.length; i++) {
			if (i == 0) {
				t1.setText("*");
			} else if (i == 1) {
				t2.setText("*");
			} else if (i == 2) {
				t3.setText("*");
			} else if (i == 3) {
				t4.setText("*");
			} else if (i == 4) {
				t5.setText("*");
			} else if (i == 5) {
				t6.setText("*");
			}
		}
	}

	public void getVerifyPassword(final String cardId, final String bankName,
								  final String cardNo, final String cardPhone) throws JSONException {
		// Sends merId and the MD5 of the typed text, never the plain digits.
		String url = UrlConstants.getVerifyPassword();
		progressDialog.show();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(),
				PreferencesUtils.MERID));
		localAjaxParams.put("transPwd",
				MD5Util.md5(passwEditText.getText().toString()));
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				if (mapdata.get("respCode") != null
						&& mapdata.get("respCode").toString().equals("000")) {
					// "111" in cardPhone marks the delete path set by the swipe menu; a real card
					// phone continues to payment.
					if (cardPhone.equals("111")) {
						try {
							deleteCard(cardId);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						Intent intent;
						// PayType "520" or "550" selects YlSelectCardActivity2; every other value,
						// including the "500" default, selects YlSelectCardActivity.
						if(PayType.equals("520") || PayType.equals("550")){
							intent = new Intent(getActivity(),YlSelectCardActivity2.class);
						}else{
							intent = new Intent(getActivity(), YlSelectCardActivity.class);
						}
						intent.putExtra("type", type);
						intent.putExtra("bankName", bankName);
						intent.putExtra("acctype", acctype);
						intent.putExtra("cardId", cardId);
						intent.putExtra("Ztc", Ztc);
						intent.putExtra("name", name);
						intent.putExtra("PayType", PayType);
						intent.putExtra("money", themoney);
						intent.putExtra("agentType", agentType);
						intent.putExtra("cardNo", cardNo);
						intent.putExtra("cardPhone", cardPhone);
						intent.putExtra("name", name);
						intent.putExtra("channelCode", channelCode);
						startActivity(intent);
						// Closes this screen once the next one starts. A non-"000" reply instead
						// only dismisses the spinner and leaves the sheet open with its six typed
						// digits.
						finish();
					}
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				// A network failure during verification closes this whole screen, not just the
				// sheet.
				finish();
				showToast(getActivity(), getResources().getString(R.string.error_prompt));
			}

		}.postToken(url, localAjaxParams, PreferencesUtils.getString(
				getActivity(), PreferencesUtils.TOKEN));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses the password sheet held in dialog, if one was ever built, before the activity
		// goes away.
		if (dialog != null) {
			dialog.dismiss();
		}

	}
}
