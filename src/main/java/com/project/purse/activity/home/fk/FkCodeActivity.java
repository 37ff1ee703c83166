/*
 * Shows a payment code for one selected bank card as a CODE_128 barcode and a QR code, both drawn
 * locally from the qrCode string the server returns. On first resume the bound cards are loaded
 * and the first one is selected, which triggers sendCodeRequest. Tapping the card label either
 * lets the user pick another card or, when none is bound, opens the add-card screen.
 * refreshHandler is the only timer: each code request clears it first, most replies restart it
 * with start6, and its onTimeUp sends a new request, so codes keep refreshing until onDestroy.
 * cardId is the card every code request uses.
 */
package com.project.purse.activity.home.fk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.util.SmsCountDownHandler;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.activity.sk.yl.YlAddcardActivity;
import com.project.purse.http.HttpRequest;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.ImportUtil;
import com.project.purse.util.UrlConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 付款码：选一张银行卡，向服务器申请银联付款码，以条形码和二维码出示给商户扫描，每 60 秒刷新。
 * 商户扫码后的结果由推送（FKEvent）打开 PushCodeActivity / FkPwdActivity。
 */
public class FkCodeActivity extends BaseActivity {
	private ImageView iv_barcode, iv_qrcode;
	private TextView tv_code_no, tv_card;
	/**
	 * Holds the bound cards from the last successful list reply. An empty list means no card is
	 * bound, which both onResume and the label's click handler test.
	 */
	private List<Map<String, Object>> listmapcard = new ArrayList<Map<String, Object>>();
	/**
	 * Empty until selectCard runs, and read by every code request.
	 */
	private String cardId = "";
	/**
	 * Cleared before each code request and in onDestroy, so an old countdown cannot fire alongside
	 * a new one.
	 */
	private SmsCountDownHandler refreshHandler;

	@Override
	public void initLayout() {
		BaseApplication.getInstance().addFKActivity(this);
		setContentView(R.layout.screens_fk_code);
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("付款码");
		((ImageButton) findViewById(R.id.leftButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_barcode = (ImageView) findViewById(R.id.iv_barcode);
		iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
		tv_code_no = (TextView) findViewById(R.id.tv_code_no);
		tv_card = (TextView) findViewById(R.id.tv_card);
		tv_card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no bound cards, the label opens the add-card screen with CodeType "FKcode"
				// instead of a picker.
				if (listmapcard.size() == 0) {
					Intent intent = new Intent(getActivity(), YlAddcardActivity.class);
					intent.putExtra("CodeType", "FKcode");
					startActivity(intent);
				} else {
					selectCardDialog();
				}
			}
		});
		// 付款码每 60 秒刷新一次
		refreshHandler = new SmsCountDownHandler(Looper.getMainLooper());
		refreshHandler.setOnCountDownListener(new SmsCountDownHandler.OnCountDownListener() {
			// Ticks are ignored here, because only time-up matters for refreshing.
			@Override
			public void onCountDown(int remainSecond) {
			}

			@Override
			public void onTimeUp() {
				// Time-up requests a new code, and that request restarts the countdown, which
				// closes the refresh loop.
				sendCodeRequest();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 首次进入，或从添加银行卡返回
		if (listmapcard.size() == 0) {
			// Skipped once cards are loaded, so coming back does not reset the chosen card. While
			// no card exists, each resume reloads the list, so a newly added card is picked up.
			try {
				sendCardListRequest();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** 银联绑卡页面（AuthUtils.showDialogFk）返回后重新申请付款码 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 102 re-requests the code for the same cardId, whatever resultCode is.
		if (requestCode == 102) {
			sendCodeRequest();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the refresh loop, because a pending onTimeUp would otherwise send requests for a
		// destroyed screen.
		refreshHandler.removeCallbacksAndMessages(null);
	}

	@SuppressWarnings("unchecked")
	public void sendCardListRequest() throws JSONException {
		progressDialog.show();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
		localAjaxParams.put("cardType", "");
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
					// A missing ordersInfo keeps the old list rather than clearing it.
					if (mapdata.get("ordersInfo") != null) {
						listmapcard = (List<Map<String, Object>>) mapdata.get("ordersInfo");
					}
					// An empty list turns the label into an add-card prompt. Otherwise the first
					// card is selected, which also requests a code.
					if (listmapcard.size() == 0) {
						tv_card.setText("添加银行卡");
					} else {
						selectCard(0);
					}
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(getActivity(), getResources().getString(R.string.error_prompt));
			}
		}.postToken(UrlConstants.getBindCardList(), localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
	}

	/**
	 * Builds the label as open bank name plus the last four characters of the card number returned
	 * by ImportUtil.getDecCardNo, for example a number ending in 5678 gives "<bank> (5678)". That
	 * number must have at least four characters.
	 */
	private String cardText(int position) {
		String cardNo = ImportUtil.getDecCardNo(listmapcard.get(position).get("cardNo").toString());
		return listmapcard.get(position).get("openBankName").toString() + " (" + cardNo.substring(cardNo.length() - 4) + ")";
	}

	private void selectCard(int position) {
		// cardId is updated before sendCodeRequest, because that request reads it.
		cardId = listmapcard.get(position).get("cardId").toString();
		tv_card.setText(cardText(position));
		sendCodeRequest();
	}

	private void selectCardDialog() {
		// Item i is built from listmapcard index i, so the dialog's which can be passed straight
		// to selectCard.
		String[] items = new String[listmapcard.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = cardText(i);
		}
		new AlertDialog.Builder(getActivity()).setTitle("选择付款银行卡").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selectCard(which);
			}
		}).show();
	}

	/** 申请付款码；卡未开通银联二维码支付时提示去开通 */
	public void sendCodeRequest() {
		// Cancels any pending refresh first, so a request from a card change does not overlap with
		// a timed one.
		refreshHandler.removeCallbacksAndMessages(null);
		progressDialog.show();
		JSONObject localAjaxParams = new JSONObject();
		try {
			localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
			// cardId is still empty if no card has been selected yet.
			localAjaxParams.put("cardId", cardId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				// A reply without respCode still restarts the countdown, so the request is retried
				// at the next time-up.
				if (mapdata.get("respCode") == null) {
					refreshHandler.start6();
					return;
				}
				// On success the same string fills the text view, a 600×160 barcode and a 400×400
				// QR code.
				if (mapdata.get("respCode").toString().equals("000") && mapdata.get("qrCode") != null) {
					String qrNo = mapdata.get("qrCode").toString();
					tv_code_no.setText(qrNo);
					iv_barcode.setImageBitmap(createCode(qrNo, BarcodeFormat.CODE_128, 600, 160));
					iv_qrcode.setImageBitmap(createCode(qrNo, BarcodeFormat.QR_CODE, 400, 400));
					refreshHandler.start6();
				} else if (mapdata.get("openCardUrl") != null) {
					// This branch is the only one that does not restart the countdown. Refreshing
					// resumes when onActivityResult sees request code 102 or when another card is
					// selected. respDesc falls back to an empty message.
					AuthUtils.showDialogFk(getActivity(), "提示",
							mapdata.get("respDesc") != null ? mapdata.get("respDesc").toString() : "", mapdata.get("openCardUrl").toString());
				} else {
					// Any other failure keeps the previous code on screen and retries after the
					// countdown.
					refreshHandler.start6();
				}
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(getActivity(), getResources().getString(R.string.error_prompt));
				// Network errors also restart the countdown, so the screen keeps retrying.
				refreshHandler.start6();
			}
		}.postToken(UrlConstants.getSkCreateQrcode(), localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
	}

	/** 用 zxing 生成条形码 / 二维码图片 */
	public static Bitmap createCode(String content, BarcodeFormat format, int width, int height) {
		try {
			// The bitmap takes its size from the returned matrix rather than from the width and
			// height arguments.
			BitMatrix matrix = new MultiFormatWriter().encode(content, format, width, height);
			int w = matrix.getWidth();
			int h = matrix.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					// Pixels are packed row by row, so module (x=5, y=2) in a 600-wide matrix goes
					// to index 2*600+5 = 1205. Set modules are black and all others white.
					pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			// Returns null when encoding fails, and setImageBitmap(null) then clears the image.
			return null;
		}
	}
}
