/*
 * Collects four photos for identity verification. Tapping one of the four image views sets
 * flag_type to 1–4 and shows a sample picture, and tapping the sample opens the camera, which
 * writes into a new MediaStore entry. When the camera returns, the photo is resolved to a file
 * path, compressed, saved and uploaded, and the server's file name goes into the slot chosen by
 * flag_type. "Next" checks the slots in order and passes all four names, plus this screen's
 * incoming extras, to SmrzStep3Activity. photoUri and flag_type are saved with the instance state
 * because the activity can be recreated while the camera is in front.
 */
package com.project.purse.activity.selfcenter.smrz.auto;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.http.MultipartRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证补充照片：身份证正反面、银行卡、手持身份证和银行卡，逐张上传后带到信息确认页
 */
public class addPhone extends BaseActivity implements View.OnClickListener {
	private ImageView mImage_license_sfzz, mImage_license_sfzf, mImage_license_yhk, mImage_license_sfyhk;
	/** 服务器返回的文件名，未上传时为 "" */
	private String str_path_sfzz = "";
	private String str_path_sfzf = "";
	private String str_path_yhk = "";
	private String str_path_sfyhk = "";
	/**
	 * Slot for the pending capture, judged by the prompts below: 0 none yet, 1 ID front, 2 ID
	 * back, 3 bank card, 4 the handheld ID and card photo. It is read only when the upload reply
	 * arrives.
	 */
	private int flag_type = 0;
	private Dialog dialog;
	private Uri photoUri;
	/**
	 * Path of the last captured photo. The upload callback reloads the thumbnail from it.
	 */
	private String picPath = null;
	/**
	 * A separate Volley queue for multipart uploads, created once in initLayout.
	 */
	private RequestQueue mSingleQueue;

	@Override
	public void initLayout() {
		BaseApplication.getInstance().addSmrzActivity(this);
		setContentView(R.layout.screens_add_phone);
		mSingleQueue = Volley.newRequestQueue(getApplicationContext());
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("上传照片");
		mImage_license_sfzz = (ImageView) findViewById(R.id.mImage_license_sfzz);
		mImage_license_sfzf = (ImageView) findViewById(R.id.mImage_license_sfzf);
		mImage_license_yhk = (ImageView) findViewById(R.id.mImage_license_yhk);
		mImage_license_sfyhk = (ImageView) findViewById(R.id.mImage_license_sfyhk);
		((ImageButton) findViewById(R.id.leftButton)).setOnClickListener(this);
		findViewById(R.id.mBut_license_NextStep).setOnClickListener(this);
		mImage_license_sfzz.setOnClickListener(this);
		mImage_license_sfzf.setOnClickListener(this);
		mImage_license_yhk.setOnClickListener(this);
		mImage_license_sfyhk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.leftButton:
				finish();
				break;
			case R.id.mImage_license_sfzz:
				flag_type = 1;
				operateDialog(getActivity(), R.mipmap.img_sl_sfzz);
				break;
			case R.id.mImage_license_sfzf:
				flag_type = 2;
				operateDialog(getActivity(), R.mipmap.img_sl_sfzf);
				break;
			case R.id.mImage_license_yhk:
				flag_type = 3;
				operateDialog(getActivity(), R.mipmap.img_sl_jsk);
				break;
			case R.id.mImage_license_sfyhk:
				flag_type = 4;
				operateDialog(getActivity(), R.mipmap.img_sl_scyhk);
				break;
			case R.id.mBut_license_NextStep:
				// The slots are checked in a fixed order, so the toast names the first missing
				// photo. An empty string means not uploaded yet.
				if (str_path_sfzz.equals("")) {
					showToast(getActivity(), "请传身份证正面照");
				} else if (str_path_sfzf.equals("")) {
					showToast(getActivity(), "请传身份证反面照");
				} else if (str_path_yhk.equals("")) {
					showToast(getActivity(), "请传银行卡正面照");
				} else if (str_path_sfyhk.equals("")) {
					showToast(getActivity(), "请传手持身份证正面和银行卡正面照");
				} else {
					Intent intent = new Intent(getActivity(), SmrzStep3Activity.class);
					// This screen's getExtras() must be non-null. All its extras are carried
					// forward and the four file names are added.
					intent.putExtras(getIntent().getExtras()); // name, idno, cardno, phoneno, cardtype, bankname, bankid, IDtoDate, mcity, mname
					intent.putExtra("frontIDPath", str_path_sfzz);
					intent.putExtra("backIDPath", str_path_sfzf);
					intent.putExtra("cardIDPath", str_path_yhk);
					intent.putExtra("handfrontIDBackPath", str_path_sfyhk);
					startActivity(intent);
				}
				break;
			default:
				break;
		}
	}

	/** 示例图弹框，点击示例图拍照 */
	private void operateDialog(Activity context, int id) {
		// A new Dialog is built on every tap and kept in the field so the sample image's listener
		// can dismiss it.
		dialog = new Dialog(context, R.style.flashbuyDialog);
		View view = context.getLayoutInflater().inflate(R.layout.photo_dialog_sl, null);
		ImageView iv_idcard = (ImageView) view.findViewById(R.id.iv_idcard);
		iv_idcard.setImageResource(id);
		iv_idcard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhoto();
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	public void takePhoto() {
		// The permission check comes first, then storage. Only when both pass is a MediaStore
		// entry created.
		if (!Utils.Permission_CAMERA(getActivity())) {
			showToast(getActivity(), "请开启相机权限");
		} else if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			showToast(getActivity(), "内存卡不存在");
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// An empty row is inserted to get a content URI for the camera to write into.
			// onActivityResult does not check requestCode 0.
			photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Without these two values a recreated activity could neither find the captured image nor
		// know which slot it fills.
		outState.putParcelable("photoUri", photoUri);
		outState.putInt("flag_type", flag_type);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		photoUri = savedInstanceState.getParcelable("photoUri");
		flag_type = savedInstanceState.getInt("flag_type", flag_type);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture does nothing, and any earlier upload in that slot stays.
		if (resultCode == RESULT_OK) {
			String[] projection = {MediaStore.Images.Media.DATA};
			try {
				Cursor cursor = getContentResolver().query(photoUri, projection, null, null, null);
				if (cursor != null) {
					cursor.moveToFirst();
					// Resolves the content URI to its file path through the DATA column.
					picPath = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
					cursor.close();
				}
				// 压缩后保存到 mnt/sdcard/picture/ 再上传
				String str_picname = picPath.split("/")[picPath.split("/").length - 1];
				Utils.SaveBitmap(Utils.getimage(picPath), str_picname);
				doUpload("mnt/sdcard/picture/" + str_picname);
			} catch (NullPointerException e) {
				showToast(getActivity(), "图片上传失败");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void doUpload(String path) {
		File file = new File(path);
		// A missing compressed file stops here, before any request is sent.
		if (!file.exists()) {
			showToast(getActivity(), "图片不存在");
			return;
		}
		Map<String, String> params = new HashMap<>();
		params.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
		params.put("appType", "android");
		progressDialog.show();
		// Sends the file as the "jarFile" part with merId and appType, authorised by the stored
		// token.
		MultipartRequest request = new MultipartRequest(PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN), UrlConstants.uploadHeadImage(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				progressDialog.dismiss();
				LogUtil.i(TAG, "onResponse: " + response);
				// A reply containing backslashes is treated as an escaped JSON string. All
				// backslashes are removed, then the first and last characters are cut, so
				// "{\"respCode\":\"000\"}" in quotes becomes {"respCode":"000"}.
				if (response.contains("\\")) {
					String s = response.replace("\\", "");
					response = s.substring(1, s.length() - 1);
				}
				Map<String, Object> mapdata = Utils.parseJsonMap(response);
				if (mapdata.get("respCode") != null && mapdata.get("respCode").toString().equals("000")) {
					showToast(getActivity(), "上传成功 ");
					// fileName is read without a null check, so a "000" reply must include it.
					String fileName = mapdata.get("fileName").toString();
					// flag_type is read when the reply arrives, and a value of 0 matches no slot,
					// so the name is not kept.
					if (flag_type == 1) {
						mImage_license_sfzz.setImageBitmap(Utils.getimage(picPath));
						str_path_sfzz = fileName;
					} else if (flag_type == 2) {
						mImage_license_sfzf.setImageBitmap(Utils.getimage(picPath));
						str_path_sfzf = fileName;
					} else if (flag_type == 3) {
						mImage_license_yhk.setImageBitmap(Utils.getimage(picPath));
						str_path_yhk = fileName;
					} else if (flag_type == 4) {
						mImage_license_sfyhk.setImageBitmap(Utils.getimage(picPath));
						str_path_sfyhk = fileName;
					}
				} else {
					showToast(getActivity(), "上传失败 ");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				showToast(getActivity(), "上传失败 ");
			}
		}, "jarFile", file, params);
		mSingleQueue.add(request);
	}
}
