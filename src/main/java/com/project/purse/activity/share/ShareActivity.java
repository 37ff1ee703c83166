/*
 * Shows a share menu whose entries depend on an optional "name" intent extra and on the stored
 * member status. Taps on the entries first check the stored real-name auth state, then either open
 * the promotion QR screen, open the document screen, or ask the server for a promotion link. On a
 * successful reply that link, its text and a QR bitmap go to the share utility. Once that utility
 * exists, onActivityResult forwards results to it. The static createQRImage turns a string into a
 * 200x200 black-and-white QR bitmap.
 */
package com.project.purse.activity.share;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.UmengShareUtils;
import com.project.purse.util.UrlConstants;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 类 描 述： << 分享页面 >>
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton leftButton;
	private LinearLayout mLin_fxewm,mLin_wak,mLin_mssm,mLin_fxmp4,mLin_fxweb;
	private UmengShareUtils umengShareUtils;
	/**
	 * Used as both the QR encode size and the bitmap size, so the pixel array holds 200*200 =
	 * 40000 entries.
	 */
	private static int QR_WIDTH = 200;
	private static int QR_HEIGHT = 200;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_share);
	}

	@Override
	public void initView() {
		mLin_fxewm = (LinearLayout) findViewById(R.id.mLin_fxewm);
		mLin_wak = (LinearLayout) findViewById(R.id.mLin_wak);
		mLin_mssm = (LinearLayout) findViewById(R.id.mLin_mssm);
		mLin_fxmp4 = (LinearLayout) findViewById(R.id.mLin_fxmp4);
		mLin_fxweb = (LinearLayout) findViewById(R.id.mLin_fxweb);
		leftButton = (ImageButton) findViewById(R.id.leftButton);

		// Only the presence of the extra matters, not its value: when it is there, three entries
		// are hidden and the back button is shown.
		String name = getIntent().getStringExtra("name");
		if (name!=null){
			mLin_wak.setVisibility(View.GONE);
			mLin_fxmp4.setVisibility(View.GONE);
			mLin_mssm.setVisibility(View.GONE);
			leftButton.setVisibility(View.VISIBLE);
		}else {
			leftButton.setVisibility(View.GONE);
		}
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}

		});
		// mLin_mssm and mLin_fxmp4 get no listener here, so taps on them do nothing.
		mLin_fxewm.setOnClickListener(this);
		mLin_wak.setOnClickListener(this);
		mLin_fxweb.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume so the two member-only entries follow status changes made
		// elsewhere; a missing value defaults to "0" and hides them.
		if(PreferencesUtils.getString(getActivity(), PreferencesUtils.MEMBERSTATUS, "0").equals("1")) {
			mLin_fxewm.setVisibility(View.VISIBLE);
			mLin_fxweb.setVisibility(View.VISIBLE);
		}else{
			mLin_fxewm.setVisibility(View.GONE);
			mLin_fxweb.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mLin_fxewm:
			// setAuth returns true when it has already shown a dialog or toast for a blocked
			// state, so the action runs only on false.
			if (!setAuth()) {
				startActivity(new Intent(getActivity(), ShareTgActivity2.class));
			}
			break;
		case R.id.mLin_fxweb:
			if (!setAuth()) {
				try {
					sendAgentRequest();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.mLin_wak:
			// The document entry opens without any auth check.
			Intent intent = new Intent(getActivity(), DocumentActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 验证实名认证状态
	 */
	private boolean setAuth(){
		// Starts as blocked; only a state other than "-1", "0" or "2" clears it, e.g. "1" gives
		// false and lets the caller go on.
		boolean flag=true;
		String authState= PreferencesUtils.getString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS);
		if (authState.equals("-1")){
			AuthUtils.showAuthDialog(getActivity());
		} else if (authState.equals("0")){
			AuthUtils.showAuthErrorDialog(getActivity());
		}else if (authState.equals("2")){
			showToast(getActivity(),"实名认证中");
		}else {
			flag=false;
		}
		return flag;
	}
	/**
	 * 将回调结果交给分享工具处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// umengShareUtils is only assigned after a successful web-share response, so a result
		// arriving before that is skipped.
		if (umengShareUtils != null) {
			umengShareUtils.authSSO(requestCode, resultCode, data);
		}
	}
	// 获取Url
	public void sendAgentRequest() throws JSONException {
		// Shown before the request; both callbacks dismiss it.
		progressDialog.show();
		String url = UrlConstants.searchRebateMerInfo();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
		localAjaxParams.put("appType", "android");
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				final Map<String, Object> mapdata = parseJsonMap(result);
				LogUtil.i("数据请求", "onResponse: " + mapdata.toString());
				// Only respCode "000" with a non-null tgCodeNo leads to a share; any other reply
				// just closes the dialog with no message.
				if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
					if (mapdata.containsKey("tgCodeNo") && mapdata.get("tgCodeNo") != null) {
						String Sharecontent="";
						if (mapdata.containsKey("Sharecontent") && mapdata.get("Sharecontent") != null) {
							Sharecontent=mapdata.get("Sharecontent").toString();
						}
						String s= "";
						if (mapdata.containsKey("Sharetitle") && mapdata.get("Sharetitle") != null) {
							s=mapdata.get("Sharetitle").toString();
						}
						// Stores the link under "url" and the share text in the private "code"
						// preferences, which ShareTgActivity2 also writes "url" to.
						SharedPreferences sp = ShareActivity.this.getSharedPreferences("code", 0);
						sp.edit().putString("url", "" + mapdata.get("tgCodeNo").toString()).commit();
						sp.edit().putString("Sharecontent", "" + Sharecontent).commit();
						final Bitmap bitmaps;
						// tgCodeNo is both the QR content and the shared link; the bitmap is null
						// if encoding fails.
						bitmaps = createQRImage(mapdata.get("tgCodeNo").toString());
						umengShareUtils = new UmengShareUtils(getActivity(), Sharecontent, mapdata.get("tgCodeNo").toString(), s, bitmaps, 1);
						umengShareUtils.share();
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
	/**
	 * 根据url生成二维码图片
	 */
	public static Bitmap createQRImage(String url) {
		Bitmap bitmap = null;
		try {
			// 判断URL合法性
			if (url == null || "".equals(url) || url.length() < 1) {
				return null;
			}
			Hashtable<EncodeHintType, String> hst = new Hashtable<>();
			// The UTF-8 hint lets non-ASCII text be encoded.
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 生成二维矩阵,编码时指定大小
			BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);
			// 二维矩阵转为一维像素数组,也就是一直横着排了
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			// Row-major copy: module (x=5, y=2) lands at index 2*200+5 = 405. Set modules become
			// opaque black, all others opaque white.
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (matrix.get(x, y)) {
						pixels[y * QR_WIDTH + x] = 0xff000000;
					}
					else {
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}
				}
			}
			bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
			// 通过像素数组生成bitmap
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
		}
		catch (WriterException e) {
			// On an encoding error the bitmap stays null and null is returned.
			e.printStackTrace();
		}
		return bitmap;
	}


}
