/*
 * Collects four identity photos (ID front, ID back, bank card, and the user holding both), uploads
 * each one, then submits the server-side file names together with the content string this screen
 * was opened with. Tapping an image stores its slot number in flag_type and opens a sample dialog.
 * Tapping the sample starts the camera. onActivityResult resolves and compresses the picture and
 * hands it to doUploadTest. The upload response saves the returned file name into the slot that
 * flag_type still points to. The next-step button checks that all four names are filled before
 * getYbSupplemPhoto posts them.
 */
package com.project.purse.activity.sk.yl;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.http.MultipartRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银联一币   资料补全
 */
public class YB_supplementActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private ImageButton leftButton;
    //底部按钮
    private Button mBut_license_NextStep;
    //身份证正面
    private ImageView mImage_license_sfzz;
    //身份证反面
    private ImageView mImage_license_sfzf;
    //银行卡
    private ImageView mImage_license_yhk;
    //手持身份证银行卡
    private ImageView mImage_license_sfyhk;

    /**
     * Server-side file names, one per photo slot, filled only by a successful upload. An empty
     * string means the slot is still missing and blocks the submit step.
     */
    private String str_path_sfzz = "";
    private String str_path_sfzf = "";
    private String str_path_yhk = "";
    private String str_path_sfyhk = "";
    /**
     * Photo slot of the capture in progress: 1 ID front, 2 ID back, 3 bank card, 4 holding ID and
     * card. It is set when an image is tapped and read again when the upload response arrives, so
     * the same slot must stay selected until then.
     */
    private int flag_type = 0;
    /**
     * Kept in a field so the click listener inside the dialog can dismiss the dialog it belongs
     * to.
     */
    private Dialog dialog;

    // 相机相关
    private Uri photoUri;
    /**
     * Local file path of the last captured picture. The upload response decodes it again to show a
     * preview.
     */
    private String picPath = null;
    /**
     * Path of the compressed copy that is actually uploaded.
     */
    private String picmaibo = "";
    private String str_picname = "";
    /**
     * Opaque value from the launching intent, sent back unchanged in the final submit.
     */
    private String content = "";
    //volley上传图片
    private static RequestQueue mSingleQueue;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_yb_supplement);
        // The queue is static, and every layout set-up replaces it with a new one.
        mSingleQueue = Volley.newRequestQueue(getApplicationContext());
        // Registers this screen with the application's list of Yl screens, which the successful
        // submit path later acts on through exitYlPay.
        BaseApplication.getInstance().addYlActivity(this);
        content = getIntent().getStringExtra("content");
        LogUtil.i(TAG, "initLayout: content " + content);
    }

    @Override
    public void initView() {
        this.tv_title = (TextView) findViewById(R.id.tv_title);
        this.leftButton = (ImageButton) findViewById(R.id.leftButton);

        this.mBut_license_NextStep = (Button) findViewById(R.id.mBut_license_NextStep);
        this.mImage_license_sfzz = (ImageView) findViewById(R.id.mImage_license_sfzz);
        this.mImage_license_sfzf = (ImageView) findViewById(R.id.mImage_license_sfzf);
        this.mImage_license_yhk = (ImageView) findViewById(R.id.mImage_license_yhk);
        this.mImage_license_sfyhk = (ImageView) findViewById(R.id.mImage_license_sfyhk);

        this.tv_title.setText("资料补全");

        leftButton.setOnClickListener(this);
        mBut_license_NextStep.setOnClickListener(this);
        mImage_license_sfzz.setOnClickListener(this);
        mImage_license_sfzf.setOnClickListener(this);
        mImage_license_yhk.setOnClickListener(this);
        mImage_license_sfyhk.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The four image taps only choose a slot and show its sample. Next step checks the slots
        // in the order front, back, card, handheld and toasts for the first empty one.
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
            case R.id.mBut_license_NextStep:
                if (str_path_sfzz.equals("")) {
                    showToast(getActivity(), "请传身份证正面照");
                    return;
                }
                if (str_path_sfzf.equals("")) {
                    showToast(getActivity(), "请传身份证反面照");
                    return;
                }
                if (str_path_yhk.equals("")) {
                    showToast(getActivity(), "请传银行卡正面照");
                    return;
                }
                if (str_path_sfyhk.equals("")) {
                    showToast(getActivity(), "请传手持身份证正面和银行卡正面照");
                    return;
                }
                // If building the JSON body fails, the error is only printed and no request is
                // sent.
                try {
                    getYbSupplemPhoto();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.mImage_license_yhk:
                flag_type = 3;
                operateDialog(getActivity(), R.mipmap.img_sl_jsk);
                break;
            case R.id.mImage_license_sfyhk:
                flag_type = 4;
                operateDialog(getActivity(), R.mipmap.img_sl_scyhk);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the sample picture for the chosen slot. Tapping the picture starts the camera first,
     * then closes the dialog.
     */
    private void operateDialog(Activity context, int id) {
        dialog = new Dialog(context, R.style.flashbuyDialog);
        View view = context.getLayoutInflater().inflate(R.layout.photo_dialog_sl, null);
        ImageView iv_idcard = (ImageView) view.findViewById(R.id.iv_idcard);
        iv_idcard.setImageResource(id);
        setViewhw(iv_idcard, id);

        iv_idcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
                dialog.dismiss();
            }
        });
        // 将布局设置给Dialog
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Width is the screen width minus 40dp; height keeps the sample's ratio using integer math,
     * multiplying before dividing. Example: 1080px screen at density 3 gives 1080 - 120 = 960
     * wide. For the 620:787 samples the height is 960 * 787 / 620 = 1218. For the 620:920 sample
     * it is 960 * 920 / 620 = 1424. Any other id keeps its height from the layout.
     */
    public void setViewhw(ImageView view, int id) {
        int cwidth = Utils.getScreenWidth(getActivity()) - Utils.dp2px(getActivity(), 40);

        ViewGroup.LayoutParams para = view.getLayoutParams();
        // The cast requires the image's parent in photo_dialog_sl to be a LinearLayout.
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) para;
        llp.width = cwidth;

        if (id == R.mipmap.img_sl_sfzz || id == R.mipmap.img_sl_jsk || id == R.mipmap.img_sl_sfzf) {
            //620*787
            llp.height = cwidth * 787 / 620;
        } else if (id == R.mipmap.img_sl_scyhk) {
            //620*920
            llp.height = cwidth * 920 / 620;
        }
        view.setLayoutParams(llp);
    }

    /**
     * Needs camera permission and mounted external storage; either failure only shows a toast. An
     * empty MediaStore row is inserted first so the camera writes its full-size picture to
     * photoUri. The request code is 0.
     */
    public void takePhoto() {
        if (Utils.Permission_CAMERA(getActivity())) {
            String state = Environment.getExternalStorageState(); //拿到sdcard是否可用的状态码
            if (state.equals(Environment.MEDIA_MOUNTED)) {   //如果可用
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ContentValues values = new ContentValues();
                photoUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, 0);
            } else {
                showToast(getActivity(), "内存卡不存在");
                return;
            }
        } else {
            showToast(getActivity(), "请开启相机权限");
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 1 the image URI comes from the returned intent. For any other code,
        // including the camera's 0, the photoUri set in takePhoto is used.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (data == null) {
                    showToast(this, "选择图片文件出错");
                    return;
                }
                photoUri = data.getData();
                if (photoUri == null) {
                    showToast(this, "选择图片文件出错");
                    return;
                }
            }
            String[] projection = {MediaStore.Images.Media.DATA};

            try {
                // Resolves the content URI to a file path through the DATA column, reading only
                // the first row.
                Cursor cursor = managedQuery(photoUri, projection, null, null, null);
                if (cursor != null) {
                    int column_index = cursor.getColumnIndexOrThrow(projection[0]);
                    cursor.moveToFirst();
                    picPath = cursor.getString(column_index);
                    if (android.os.Build.VERSION.SDK_INT < 14) {
                        cursor.close();
                    }
                }

                //压缩图片上传
                str_picname = picPath.split("/")[picPath.split("/").length - 1];
                LogUtil.e("imagePath是多少……", "imagePath = " + picPath);
                LogUtil.e("str_picname是多少……", "str_picname = " + str_picname);
                // The file name is the last path segment, e.g. a path ending in /DCIM/123.jpg
                // gives 123.jpg. The compressed copy is saved under that name, and the upload
                // reads it from the path built on the next line.
                Utils.SaveBitmap(Utils.getimage(picPath), str_picname);
                picmaibo = "mnt/sdcard/picture/" + str_picname;
                LogUtil.i(TAG, "onActivityResult: picmaibo " + picmaibo);

                // Any NullPointerException in this block, such as a null picPath when the cursor
                // is null, ends with a failure toast and no upload.
                doUploadTest(picmaibo);
            } catch (NullPointerException e) {
                showToast(getActivity(), "图片上传失败");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends one multipart POST carrying the token, merId, appType and the file under the part name
     * jarFile. If the file is missing, only a toast is shown and no request is queued.
     */
    private void doUploadTest(String uris) {
        // 2.发送post请求
        String path = uris;
        String url = UrlConstants.uploadHeadImage();
        Map<String, String> params = new HashMap<>();
        params.put("merId", com.evtevia.view.util.PreferencesUtils.getString(getActivity(), com.evtevia.view.util.PreferencesUtils.MERID));
        params.put("appType", "android");

        File file = new File(path);
        if (!file.exists()) {
            showToast(getActivity(), "图片不存在");
        } else {
            progressDialog.show();
            String token = PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN);
            MultipartRequest request = new MultipartRequest(token, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtil.i(TAG, "onResponse: " + response);
                    progressDialog.dismiss();
                    LogUtil.i(TAG, "onResponse: 返回成功");
                    // Unwraps a body that arrives as a quoted, escaped JSON string. All
                    // backslashes are removed, then the first and last characters are dropped.
                    // Example: "{\"respCode\":\"000\"}" becomes {"respCode":"000"}.
                    if (response.contains("\\")) {
                        String s = response.replace("\\", "");
                        LogUtil.i(TAG, "onResponse: s=" + s);
                        response = s.substring(1, s.length() - 1);
                        LogUtil.i(TAG, "onResponse: response=" + response);
                    }
                    Map<String, Object> mapdata = Utils.parseJsonMap(response);
                    if (mapdata.get("respCode") != null) {
                        // Only respCode 000 fills a slot. The returned fileName goes into the
                        // field chosen by flag_type, and the preview is decoded again from
                        // picPath.
                        if (mapdata.get("respCode").toString().equals("000")) {
                            showToast(getActivity(), "上传成功 ");
                            if (flag_type == 1) {
                                mImage_license_sfzz.setImageBitmap(Utils.getimage(picPath));
                                str_path_sfzz = mapdata.get("fileName").toString();
                            } else if (flag_type == 2) {
                                mImage_license_sfzf.setImageBitmap(Utils.getimage(picPath));
                                str_path_sfzf = mapdata.get("fileName").toString();
                            } else if (flag_type == 3) {
                                mImage_license_yhk.setImageBitmap(Utils.getimage(picPath));
                                str_path_yhk = mapdata.get("fileName").toString();
                            } else if (flag_type == 4) {
                                mImage_license_sfyhk.setImageBitmap(Utils.getimage(picPath));
                                str_path_sfyhk = mapdata.get("fileName").toString();
                            }
                        } else {
                            showToast(getActivity(), "上传失败 ");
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
                    LogUtil.i("UploadLog", "error,response = " + error.getMessage());
                }
            }, "jarFile", file, params);
            mSingleQueue.add(request);

        }
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    /***************************************** 银联一币开户 *******************************************/
    public void getYbSupplemPhoto() throws JSONException {
        progressDialog.show();
        String url = UrlConstants.getYbSupplemPhoto();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", com.evtevia.view.util.PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("content", content);
        localAjaxParams.put("frontIDPath", str_path_sfzz);
        localAjaxParams.put("backIDPath", str_path_sfzf);
        localAjaxParams.put("cardPath", str_path_yhk);
        localAjaxParams.put("cardIdPath", str_path_sfyhk);
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                LogUtil.i(TAG, "onResponse: " + result);
                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        showToast(getActivity(), "提交成功");
                        // A non-empty content in the response opens the result screen with it.
                        // Otherwise exitYlPay is called. Both paths finish this screen.
                        if (mapdata.containsKey("content") && mapdata.get("content").toString().length() > 0) {
                            String urls = mapdata.get("content").toString();
                            Intent intent = new Intent(getActivity(), YlPayResultActivity_new.class);
                            intent.putExtra("content", urls);
                            startActivity(intent);
                            finish();
                        } else {
                            BaseApplication.getInstance().exitYlPay();
                            finish();
                        }
                    } else {
                        showToast(getActivity(), "提交失败");
                    }
                } else {
                    showToast(getActivity(), "提交失败");
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                // Network or server errors close the progress dialog and show the shared error
                // text.
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));

    }

}
