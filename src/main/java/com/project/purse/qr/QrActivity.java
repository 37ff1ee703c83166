/*
 * Scans QR codes from the camera preview with zxing and acts on the first decoded text. The
 * surface callback opens the camera and asks for one preview frame at a time; each frame is
 * decoded, and a miss re-arms the one-shot callback until a code is found. With a "money" extra
 * the text goes back to the caller through setResult. Without it, the text is posted to the
 * validation endpoint and the response picks the next payment screen. The decoded flag ensures
 * only the first hit is acted on.
 */
package com.project.purse.qr;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.activity.home.sk.SK_PaymentAmtActivity;
import com.project.purse.activity.sk.yl.YlOnlineCodeActivityBank;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.UrlConstants;

import java.util.EnumMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫一扫：用 zxing 识别相机预览帧中的二维码，
 * 扫到的收款码交给 /validation 校验，再按是否带金额进入付款页（与 Sk_CodeActivity 相同）。
 * 带 "money"（商户收款键盘输入的金额）时只识别付款人的码，识别结果以 setResult 返回。
 */
public class QrActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	/**
	 * Opened in surfaceCreated and released in surfaceDestroyed; null whenever no camera is held.
	 */
	private Camera camera;
	/**
	 * Set on the first successful decode. It blocks later results and stops the frame callback
	 * from being re-armed.
	 */
	private boolean decoded = false;
	/**
	 * Taken from the "location" extra, else from the saved location preference; it is sent with
	 * the validation request.
	 */
	private String location;
	/**
	 * Non-null only when the caller passed "money"; this switches handleDecode to simply return
	 * the scanned text.
	 */
	private String money;

	@Override
	public void initLayout() {
		BaseApplication.getInstance().addYlActivity(this);
		setContentView(R.layout.screens_qr);
		money = getIntent().getStringExtra("money");
		location = getIntent().getStringExtra("location");
		if (location == null) {
			location = PreferencesUtils.getString(getActivity(), PreferencesUtils.LOCATION);
		}
	}

	@Override
	public void initView() {
		String title = getIntent().getStringExtra("title");
		String text = getIntent().getStringExtra("text");
		((TextView) findViewById(R.id.tv_title)).setText(title != null ? title : "扫一扫");
		((TextView) findViewById(R.id.tv_qr_hint)).setText(text != null ? text : "将二维码放入框内，即可自动扫描");
		((ImageButton) findViewById(R.id.leftButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((SurfaceView) findViewById(R.id.surface_qr)).getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Any failure while opening or starting the camera is caught and reported with a toast,
		// and the screen then stays without a preview.
		try {
			camera = Camera.open();
			// Rotates only the on-screen preview to portrait; the frame data keeps the sensor's
			// orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// One-shot, so each frame is decoded before the next one is requested instead of every
			// frame arriving.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			LogUtil.i(TAG, "相机打开失败 " + e);
			showToast("请开启相机权限");
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			// Clears the callback before stopping, so no frame arrives for a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** 相机预览帧，未识别到则等下一帧 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// Reads the preview size from the camera's parameters on each frame, so the YUV buffer is
		// interpreted with the current dimensions.
		Camera.Size size = cam.getParameters().getPreviewSize();
		String result = decode(data, size.width, size.height);
		if (result != null) {
			handleDecode(result);
		} else if (!decoded) {
			// A miss re-arms the callback for the next frame; once decoded is set nothing is
			// re-armed and scanning stops.
			cam.setOneShotPreviewCallback(this);
		}
	}

	/** 识别 YUV 预览帧 */
	public String decode(byte[] data, int width, int height) {
		// Passes the whole frame as the crop area, without mirroring, so a code anywhere in view
		// can be found.
		return decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
	}

	/**
	 * TRY_HARDER spends more time per frame. Any ReaderException (no code, or a checksum or format
	 * problem) becomes null, so the caller waits for another frame.
	 */
	private String decode(LuminanceSource source) {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	/** 扫码结果 */
	public void handleDecode(String result) {
		// A second call after a hit does nothing.
		if (decoded) {
			return;
		}
		decoded = true;
		LogUtil.i(TAG, "扫码结果: " + result);
		// A non-null money means the caller already has the amount and needs only the scanned
		// code.
		if (money != null) {
			// 商户收款：没有向付款码扣款的接口，只返回识别到的付款码
			Intent intent = new Intent();
			intent.putExtra("result", result);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			try {
				// A JSONException is only printed; the screen stays open with decoded set, so no
				// further scans happen.
				HuifuFunctionValidation(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** 校验收款码：带金额的去选卡付款，否则先输入金额 */
	public void HuifuFunctionValidation(final String content) throws JSONException {
		// Sends merId, the scanned text and the location with the token. The dialog is shown
		// before the call and dismissed in both callbacks.
		progressDialog.show();
		JSONObject localAjaxParams = new JSONObject();
		localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
		localAjaxParams.put("codeInformation", content);
		localAjaxParams.put("location", location);
		new HttpRequest(getApplicationContext()) {
			@Override
			public void onResponse(String result) {
				progressDialog.dismiss();
				Map<String, Object> mapdata = parseJsonMap(result);
				// Only respCode "000" leads on; any other code closes the screen without a
				// message.
				if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
					Intent intent;
					// When the server returns a fixed money, the user goes straight to the
					// bank-card payment page with that amount. Otherwise they go to an
					// amount-entry page with sameMin and sameMax. Optional fields default to "".
					if (mapdata.containsKey("money")) {
						intent = new Intent(getActivity(), YlOnlineCodeActivityBank.class);
						intent.putExtra("commodityInfo", mapdata.containsKey("reason") ? mapdata.get("reason").toString() : "");
						intent.putExtra("transAmt", mapdata.get("money").toString());
					} else {
						intent = new Intent(getActivity(), SK_PaymentAmtActivity.class);
						intent.putExtra("sameMin", mapdata.containsKey("sameMin") ? mapdata.get("sameMin").toString() : "");
						intent.putExtra("sameMax", mapdata.containsKey("sameMax") ? mapdata.get("sameMax").toString() : "");
					}
					intent.putExtra("content", content);
					intent.putExtra("realName", mapdata.containsKey("realName") ? mapdata.get("realName").toString() : "");
					intent.putExtra("iconPath", mapdata.containsKey("iconPath") ? mapdata.get("iconPath").toString() : "");
					startActivity(intent);
				}
				// The scanner closes after every response, success or not, so a new scan needs a
				// fresh launch.
				finish();
			}

			@Override
			public void onErrorResponse() {
				progressDialog.dismiss();
				showToast(getResources().getString(R.string.error_prompt));
				finish();
			}
		}.postToken(UrlConstants.getHuifuFunctionValidation(), localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
	}
}
