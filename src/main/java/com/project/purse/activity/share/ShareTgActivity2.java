/*
 * Shows the merchant's promotion QR code and referral code, fetching the link again from the
 * server on every resume. The QR bitmap is built on a worker thread and handed to the main thread
 * through the Handler. The save and share buttons draw the relview layout into a bitmap on a
 * worker thread; the Handler then either writes it as an image file and asks the media scanner to
 * index it, or passes it to the share utility together with the fetched link. Queued Handler
 * messages are dropped in onDestroy.
 */
package com.project.purse.activity.share;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.AuthUtils;
import com.project.purse.util.UmengShareUtils;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 类 描 述： << 推广二维码 >>
 */
public class ShareTgActivity2 extends BaseActivity {
	private ImageView iv_ewm;
	private TextView tv_title, tv_code, tv_share, tv_save;
	private RelativeLayout relview;
	private String urls, code, name;
	private UmengShareUtils umengShareUtils;
	/**
	 * Created without a Looper argument, so it binds to the thread building the activity and
	 * handlerCon runs there. msg.what selects the action: 0 shows the QR, 1 saves the capture, 2
	 * shares it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handlerCon(msg);
		}
	};
	private ImageButton leftButton;

	@Override
	public void initLayout() {
		setContentView(R.layout.sharetg2);
	}

	private void handlerCon(Message msg) {
		switch (msg.what) {
		case 0:
			iv_ewm.setImageBitmap((Bitmap) msg.obj);
			break;
		case 1:
			Bitmap bits = (Bitmap) msg.obj;
			try {
				saveFile(bits);
				Utils.showToast(this, "保存成功");
			} catch (IOException e) {
				e.printStackTrace();
				LogUtil.i(TAG, "handleMessage: " + e);
				AuthUtils.showPermissionsDialog(getActivity(),0,"请开启本地存储权限");
			}
			break;
		case 2:
			Bitmap bitss = (Bitmap) msg.obj;
			// urls is only filled by a successful server reply, so sharing before that passes a
			// null link.
			umengShareUtils = new UmengShareUtils(this, getString(R.string.app_name), urls, getString(R.string.app_name),
					bitss, 2);
			umengShareUtils.share();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Runs on every resume, so returning to the screen fetches the link again and redraws
			// the QR.
			sendAgentRequest();
		} catch (JSONException mE) {
			mE.printStackTrace();
		}

	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_share = (TextView) findViewById(R.id.tv_share);
		tv_save = (TextView) findViewById(R.id.tv_save);
		relview = (RelativeLayout) findViewById(R.id.relview);
		tv_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The capture includes whatever relview shows at that moment, QR and
						// referral code included.
						Bitmap bits = convertViewToBitmap(relview);
						Message msg = new Message();
						msg.what = 1;
						msg.obj = bits;
						handler.sendMessage(msg);
					}
				}).start();
			}
		});
		tv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						Bitmap bits = convertViewToBitmap(relview);
						Message msg = new Message();
						msg.what = 2;
						msg.obj = bits;
						handler.sendMessage(msg);

					}
				}).start();
			}
		});
		iv_ewm = (ImageView) findViewById(R.id.iv_ewm);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}

		});
		// Builds a QR from the current urls; the server reply builds it again once urls is set.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = Utils.createQRImage(urls);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = bitmap;
				handler.sendMessage(msg);
			}
		}).start();
	}

	public void saveFile(Bitmap bm) throws IOException {
		// Fixed folder and file name, so each save overwrites the last image; FileOutputStream
		// truncates the existing file.
		String subForder = getPath() + "/payTwoCode";
		File foder = new File(subForder);
		if (!foder.exists()) {
			foder.mkdirs();
		}
		File myCaptureFile = new File(subForder, "erweimashare.png");
		if (!myCaptureFile.exists()) {
			myCaptureFile.createNewFile();
		}
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		// Written as JPEG at quality 80 whatever the file name says.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
		// The media-scan broadcast makes the saved file visible to gallery apps.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(myCaptureFile);
		intent.setData(uri);
		ShareTgActivity2.this.sendBroadcast(intent);

	}

	public Bitmap convertViewToBitmap(View view) {
		// Uses the view's current laid-out size; Bitmap.createBitmap throws if the width or height
		// is 0, as it is before layout.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * 将回调结果交给分享工具处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// umengShareUtils is set only after a share action, so a result arriving before one
		// is skipped.
		if (umengShareUtils != null) {
			umengShareUtils.authSSO(requestCode, resultCode, data);
		}
	}

	// 获取Url
	public void sendAgentRequest() throws JSONException {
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
				if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
					if (mapdata.containsKey("tgCodeNo") && mapdata.get("tgCodeNo") != null) {
						// Writes the same "url" key in the "code" preferences that ShareActivity
						// uses.
						SharedPreferences sp = ShareTgActivity2.this.getSharedPreferences("code", 0);
						sp.edit().putString("url", "" + mapdata.get("tgCodeNo").toString()).commit();
						urls = mapdata.get("tgCodeNo").toString();
						name = mapdata.get("merName").toString();
						code = mapdata.get("merCode").toString();
						// The referral code is shown from merCode; merName is kept in the name
						// field.
						tv_code.setText("推荐码:" + code);
						// 生成二维码
						new Thread(new Runnable() {
							@Override
							public void run() {
								Bitmap bitmap = Utils.createQRImage(urls);
								Message msg = new Message();
								msg.what = 0;
								msg.obj = bitmap;
								handler.sendMessage(msg);
							}
						}).start();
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
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears queued QR, save and share messages so those already posted are not handled after
		// the activity is gone.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}
}
