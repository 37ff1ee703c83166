/*
 * Collects the photos and text that an individual or company merchant must send for real-name
 * verification, uploads each photo as it is taken, and then submits the collected server file
 * names in one request. Tapping a photo slot sets flag_type and opens a dialog that shows a sample
 * image. Tapping that sample starts the camera. onActivityResult resolves the captured file and
 * hands it to doUploadTest, whose response callback uses flag_type to choose which thumbnail and
 * str_path_* field to fill. The next-step button checks that the required slots are filled, then
 * getApplyManualMerchantPhoto posts everything, and on success sendUserInfoRequest refreshes the
 * stored account fields.
 */
package com.project.purse.activity_merchants.selfcenter.sm;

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
import android.widget.Button;
import android.widget.EditText;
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
 * Activity whose state lives entirely in its fields: the tab flag, the pending slot number, and
 * one server file name per photo slot, all filled in by asynchronous callbacks.
 */
public class LicenseActivity_merchants2 extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private TextView mText_license_s_g_name;
    private EditText et_yyzzName;
    private EditText et_yyzzLegalName;
    private EditText et_yyzzID;
    private EditText et_yyzzData;
    private EditText et_yyzzstartData;
    private EditText et_yyzzSpace;
    private EditText et_yyzzZipcode;
    private EditText et_taxNumber;
    private EditText et_orgCode;
    private EditText et_email;

    private ImageButton leftButton;
    private ImageView mImage_license_sfzz;
    private ImageView mImage_license_sfzf;
    private ImageView mImage_license_njz;
    private ImageView mImage_license_mtz;
    private ImageView mImage_license_sfzsc;
    private ImageView mImage_license_sfzsc_yyzz;
    private ImageView mImage_license_scyyt;
    private ImageView mImage_license_khxkz;
    private ImageView mImage_license_jsk;
    private ImageView mImage_license_taxNumber;
    private ImageView mImage_license_orgCode;
    private LinearLayout mLin_kaihu;
    private LinearLayout mLin_yyzzinfo;
    private LinearLayout mLin_license_jsk;
    private LinearLayout mLin_license_scyyt;
    private LinearLayout mLin_license_zlht;
    private ImageView mImage_license_zlht;
    private LinearLayout mLin_taxAndOrg;

    private Button mBut_license_NextStep;
    private TextView mText_license_N, mText_license_Y;

    /**
     * Server-side file names returned by the upload endpoint, one per photo slot; an empty string
     * means that slot has not been uploaded yet, and the next-step checks test for exactly that.
     */
    private String str_path_sfzz = "";
    private String str_path_sfzf = "";
    private String str_path_njz = "";
    private String str_path_mtz = "";
    private String str_path_sfzsc = "";
    private String str_path_sfzsc_yyzz = "";
    private String str_path_jsk = "";
    private String str_path_scyyt = "";
    private String str_path_khxkz = "";
    private String str_path_taxNumber = "";
    private String str_path_orgCode = "";
    private String str_path_sfzsc_zlht = "";
    /**
     * False selects the individual tab (mText_license_N) and true selects the business-licence tab
     * (mText_license_Y); it decides which sample images, validations and payload fields apply.
     */
    private Boolean license_S_G = false;
    /**
     * Number of the photo slot last tapped, from 1 to 12; it is read only when an upload response
     * arrives, so it must still hold the same slot then.
     */
    private int flag_type = 0;
    /**
     * Kept in a field so the sample image's click listener can dismiss the dialog that
     * operateDialog created.
     */
    private Dialog dialog;
    /**
     * Content URI of the picture being captured or picked; takePhoto sets it before launching the
     * camera and onActivityResult reads it back.
     */
    private Uri photoUri;
    /**
     * Local path of the most recent picture; the upload callback decodes it again to show the
     * thumbnail.
     */
    private String picPath = null;
    private String picmaibo = "";
    private String str_picname = "";
    /**
     * Static queue that initLayout replaces with a new one each time the activity is laid out;
     * doUploadTest adds every multipart upload to it.
     */
    private static RequestQueue mSingleQueue;
    /**
     * Account-permit mode passed in by the caller; "000" requires the account-permit photo and any
     * other value requires the settlement-card photo.
     */
    private String khxk = "111";

    /**
     * Sets the layout, creates the upload queue and registers this activity with the application
     * so that sendUserInfoRequest can later call exitSmrz on the same registry.
     */
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_license_merchants2);
        mSingleQueue=Volley.newRequestQueue(getApplicationContext());
        BaseApplication.getInstance().addSmrzActivity(this);
        // getExtras() returns null when the intent carries no extras, so the chained call throws
        // NullPointerException; both that case and a missing key fall back to "111".
        try {
            khxk = getIntent().getExtras().getString("khxk");
            if (khxk==null){
                khxk="111";
            }
        } catch (NullPointerException e) {
            khxk="111";
        }
        LogUtil.i(TAG, "initLayout: khxk " + khxk);
    }


    /**
     * Looks up all views, routes every clickable one to onClick, and chooses the permit or
     * settlement-card section. Until show_type runs on a tab tap, the licence sections keep the
     * visibility set in the layout file.
     */
    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        mText_license_s_g_name = (TextView) findViewById(R.id.mText_license_s_g_name);
        leftButton = (ImageButton) findViewById(R.id.leftButton);

        mBut_license_NextStep = (Button) findViewById(R.id.mBut_license_NextStep);
        mImage_license_sfzz = (ImageView) findViewById(R.id.mImage_license_sfzz);
        mImage_license_sfzf = (ImageView) findViewById(R.id.mImage_license_sfzf);
        mImage_license_njz = (ImageView) findViewById(R.id.mImage_license_njz);
        mImage_license_mtz = (ImageView) findViewById(R.id.mImage_license_mtz);
        mImage_license_sfzsc = (ImageView) findViewById(R.id.mImage_license_sfzsc);
        mImage_license_sfzsc_yyzz = (ImageView) findViewById(R.id.mImage_license_sfzsc_yyzz);
        mImage_license_zlht=(ImageView)findViewById(R.id.mImage_license_zlht);
        mImage_license_jsk = (ImageView) findViewById(R.id.mImage_license_jsk);
        mImage_license_scyyt = (ImageView) findViewById(R.id.mImage_license_scyyt);
        mImage_license_khxkz = (ImageView) findViewById(R.id.mImage_license_khxkz);
        mImage_license_taxNumber = (ImageView) findViewById(R.id.mImage_license_taxNumber);
        mImage_license_orgCode = (ImageView) findViewById(R.id.mImage_license_orgCode);

        mLin_yyzzinfo = (LinearLayout) findViewById(R.id.mLin_yyzzinfo);
        mLin_license_scyyt = (LinearLayout) findViewById(R.id.mLin_license_scyyt);
        mLin_kaihu = (LinearLayout) findViewById(R.id.mLin_kaihu);
        mLin_license_jsk = (LinearLayout) findViewById(R.id.mLin_license_jsk);
        mLin_license_zlht = (LinearLayout) findViewById(R.id.mLin_license_zlht);
        mLin_taxAndOrg = (LinearLayout) findViewById(R.id.mLin_taxAndOrg);


        tv_title.setText("实名信息");
        leftButton.setOnClickListener(this);
        mText_license_N = (TextView) findViewById(R.id.mText_license_N);
        mText_license_Y = (TextView) findViewById(R.id.mText_license_Y);

        et_yyzzName = (EditText) findViewById(R.id.et_yyzzName);
        et_yyzzLegalName = (EditText) findViewById(R.id.et_yyzzLegalName);
        et_yyzzID = (EditText) findViewById(R.id.et_yyzzID);
        et_yyzzData = (EditText) findViewById(R.id.et_yyzzData);
        et_yyzzstartData = (EditText) findViewById(R.id.et_yyzzstartData);
        et_yyzzSpace = (EditText) findViewById(R.id.et_yyzzSpace);
        et_yyzzZipcode = (EditText) findViewById(R.id.et_yyzzZipcode);
        et_taxNumber = (EditText) findViewById(R.id.et_taxNumber);
        et_orgCode = (EditText) findViewById(R.id.et_orgCode);
        et_email = (EditText) findViewById(R.id.et_email);


        mText_license_N.setOnClickListener(this);
        mText_license_Y.setOnClickListener(this);
        mBut_license_NextStep.setOnClickListener(this);
        mImage_license_sfzz.setOnClickListener(this);
        mImage_license_sfzf.setOnClickListener(this);
        mImage_license_njz.setOnClickListener(this);
        mImage_license_mtz.setOnClickListener(this);
        mImage_license_sfzsc.setOnClickListener(this);
        mImage_license_sfzsc_yyzz.setOnClickListener(this);
        mImage_license_jsk.setOnClickListener(this);
        mImage_license_zlht.setOnClickListener(this);
        mImage_license_scyyt.setOnClickListener(this);
        mImage_license_khxkz.setOnClickListener(this);
        mImage_license_orgCode.setOnClickListener(this);
        mImage_license_taxNumber.setOnClickListener(this);

        // Only the exact value "111" hides the account-permit section; any other value shows it
        // and hides the settlement-card section.
        if (khxk.equals("111")) {
            mLin_kaihu.setVisibility(View.GONE);
            mLin_license_jsk.setVisibility(View.VISIBLE);
        } else {
            mLin_kaihu.setVisibility(View.VISIBLE);
            mLin_license_jsk.setVisibility(View.GONE);
        }
    }

    /**
     * A single dispatcher for every tap: tab buttons switch license_S_G, photo slots record their
     * slot number and open the sample dialog, and the next-step button validates and submits.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            // The tab flag is changed before show_type so that the redraw reflects the new mode.
            case R.id.mText_license_N:
                license_S_G = false;
                show_type();
                break;
            case R.id.mText_license_Y:
                license_S_G = true;
                show_type();
                break;

            // Each photo case records its slot number before opening the dialog, because the slot
            // number is what routes the later upload result to the matching field.
            case R.id.mImage_license_sfzz:
                flag_type = 1;
                operateDialog(getActivity(), R.mipmap.img_sl_sfzz);
                break;
            case R.id.mImage_license_sfzf:
                flag_type = 2;
                operateDialog(getActivity(), R.mipmap.img_sl_sfzf);
                break;
            case R.id.mImage_license_njz:
                flag_type = 3;
                operateDialog(getActivity(), R.mipmap.img_sl_dn);
                break;
            case R.id.mImage_license_mtz:
                flag_type = 4;
                operateDialog(getActivity(), R.mipmap.img_sl_md);
                break;
            case R.id.mImage_license_sfzsc:
                flag_type = 5;
                operateDialog(getActivity(), R.mipmap.img_sl_sc);
                break;
            // Slot 6 shares one view between both modes: it shows the licence sample when the
            // licence tab is active and the hand-held cashier-desk sample otherwise, and the
            // result goes into str_path_sfzsc_yyzz either way.
            case R.id.mImage_license_sfzsc_yyzz:
                flag_type = 6;
                if (license_S_G) {
                    operateDialog(getActivity(), R.mipmap.img_sl_zz);
                } else {
                    operateDialog(getActivity(), R.mipmap.img_sl_scsyt);
                }
                break;
            case R.id.mImage_license_jsk:
                flag_type = 7;
                operateDialog(getActivity(), R.mipmap.img_sl_jsk);
                break;
            case R.id.mImage_license_scyyt:
                flag_type = 8;
                operateDialog(getActivity(), R.mipmap.img_sl_scsyt);
                break;
            case R.id.mImage_license_khxkz:
                flag_type = 9;
                operateDialog(getActivity(), R.mipmap.img_sl_khxkz);
                break;
            // Checks run in a fixed order and stop at the first gap; each break leaves the switch
            // entirely, so nothing is submitted and only one toast appears.
            case R.id.mBut_license_NextStep:
                if (str_path_sfzz.equals("")) {
                    showToast(getActivity(), "请传法人身份证正面照");
                    break;
                } else if (str_path_sfzf.equals("")) {
                    showToast(getActivity(), "请传法人身份证反面照");
                    break;
                } else if (str_path_njz.equals("")) {
                    showToast(getActivity(), "请传店铺内景照");
                    break;
                } else if (str_path_mtz.equals("")) {
                    showToast(getActivity(), "请传店铺门头照");
                    break;
                } else if (license_S_G) {
                    //判断是个体还是公司
                    if (str_path_sfzsc_yyzz.equals("")) {
                        showToast(getActivity(), "请传营业执照");
                        break;
                    } else if (et_yyzzName.getText().toString().equals("")) {
                        showToast(getActivity(), "请填写营业执照名称");
                        break;
                    } else if (et_yyzzLegalName.getText().toString().equals("")) {
                        showToast(getActivity(), "请填写营业执照法人");
                        break;
                    } else if (et_yyzzID.getText().toString().equals("")) {
                        showToast(getActivity(), "请填写营业执照编号");
                        break;
                    } else if (et_yyzzstartData.getText().toString().equals("")) {
                        showToast(getActivity(), "请填写营业执照开始时间");
                        break;
                    } else if (et_yyzzstartData.getText().toString().trim().length() != 8) {
                        showToast(getActivity(), "请按照格式填写营业执照开始时间");
                        break;
                    } else if (et_yyzzSpace.getText().toString().equals("")) {
                        showToast(getActivity(), "请填写营业经营范围");
                        break;
                    } else if (str_path_scyyt.equals("")) {
                        showToast(getActivity(), "请传手持身份证在收银台内照");
                        break;
                    }
                } else if (str_path_sfzsc.equals("")) {
                    showToast(getActivity(), "请传手持身份证");
                    break;
                }
//判断是否传开户许可证
                if (khxk.equals("000")) {
                    // This branch mirrors the one in getApplyManualMerchantPhoto: with "000" the
                    // account-permit photo is required and sent, and otherwise the settlement-card
                    // photo is.
                    if (str_path_khxkz.equals("")) {
                        showToast(getActivity(), "请传开户许可证正面照");
                        break;
                    }
//非开户许可
                } else {
                    if (str_path_jsk.equals("")) {
                        showToast(getActivity(), "请传结算卡正面照");
                        break;
                    }
                }
                // Reached only when every check above passed; a JSONException thrown while
                // building the payload is only printed, so no request is sent.
                try {
                    getApplyManualMerchantPhoto();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Slots 10, 11 and 12 can be uploaded but are never required by the checks above.
            case R.id.mImage_license_zlht:
                flag_type=12;
                operateDialog(getActivity(), R.mipmap.img_sl_zlht);
                break;
            case R.id.mImage_license_taxNumber:
                flag_type=10;
                operateDialog(getActivity(), R.mipmap.img_sl_taxnumber);
                break;
            case R.id.mImage_license_orgCode:
                flag_type=11;
                operateDialog(getActivity(), R.mipmap.img_sl_orgcode);
                break;
            default:
                break;
        }

    }

    /**
     * Builds a fresh dialog that shows the sample image for the chosen slot, sized by setViewhw;
     * tapping the sample launches the camera and closes the dialog.
     */
    private void operateDialog(Activity context, int id) {
        dialog = new Dialog(context, R.style.flashbuyDialog);
        View view = context.getLayoutInflater().inflate(R.layout.photo_dialog_sl, null);
        ImageView iv_idcard = (ImageView) view.findViewById(R.id.iv_idcard);
        iv_idcard.setImageResource(id);
        setViewhw(iv_idcard, id);
        iv_idcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                takePhoto();
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Sizes the sample image to the screen width minus a 40 dp margin and sets its height from a
     * fixed ratio for each sample, so the proportions stay the same on any screen. The cast
     * assumes the image sits inside a LinearLayout.
     */
    public void setViewhw(ImageView view, int id) {
        int cwidth = Utils.getScreenWidth(getActivity()) - Utils.dp2px(getActivity(), 40);
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) view.getLayoutParams();
        llp.width = cwidth;
        // Integer arithmetic truncates the result. For example, with a 1080 px screen and a 120 px
        // margin, cwidth is 960 and the licence sample becomes 960*960/614 = 1500 px tall.
        if (id == R.mipmap.img_sl_zz) {
            llp.height = cwidth * 960 / 614;
        } else if (id == R.mipmap.img_sl_sfzz || id == R.mipmap.img_sl_jsk || id == R.mipmap.img_sl_zlht || id == R.mipmap.img_sl_khxkz || id == R.mipmap.img_sl_taxnumber || id == R.mipmap.img_sl_orgcode) {
            llp.height = cwidth * 787 / 620;
        } else if (id == R.mipmap.img_sl_scsyt) {
            llp.height = cwidth * 1000 / 620;
        } else if (id == R.mipmap.img_sl_sc) {
            llp.height = cwidth * 920 / 620;
        } else {
            llp.height = cwidth * 585 / 620;
        }

        view.setLayoutParams(llp);
    }

    /**
     * Inserts an empty MediaStore image row first and passes its URI as EXTRA_OUTPUT, so the
     * camera writes the full-size picture into that row rather than returning a thumbnail.
     */
    public void takePhoto() {
        if (Utils.Permission_CAMERA(getActivity())) {
            // The output row lives in external storage, so capture is refused when the card is not
            // mounted, and a toast is shown instead of starting the camera.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ContentValues values = new ContentValues();
                photoUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // Request code 0 makes onActivityResult skip the picker branch and read the
                // photoUri stored here.
                startActivityForResult(intent, 0);
            } else {
                showToast(getActivity(), "内存卡不存在");
            }
        } else {
            showToast(getActivity(), "请开启相机权限");
        }
    }

    /**
     * Turns the returned URI into a file path, stores a compressed copy under its file name and
     * uploads that copy; cancelled results fall straight through to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Request code 1 is for a picked image whose URI arrives in the intent; for any other
            // code photoUri keeps the value that takePhoto set.
            switch (requestCode) {
                case 1:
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
            // Asks the media provider for the DATA column, which holds the picture's path on disk.
            String[] pojo = {MediaStore.Images.Media.DATA};
            try {
                @SuppressWarnings("deprecation")
                Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
                    cursor.moveToFirst();
                    picPath = cursor.getString(columnIndex);
                    // The cursor from managedQuery is owned by the activity, so it is closed here
                    // only on platform levels below 14.
                    if (Build.VERSION.SDK_INT < 14) {
                        cursor.close();
                    }
                }
                // Takes the last path segment as the file name; for example "/storage/DCIM/a.jpg"
                // gives "a.jpg". A null picPath throws here, and the catch turns that into the
                // upload-failed toast.
                str_picname = picPath.split("/")[picPath.split("/").length - 1];
                LogUtil.e("imagePath是多少……", "imagePath = " + picPath);
                LogUtil.e("str_picname是多少……", "str_picname = " + str_picname);
                // The picture is decoded through Utils.getimage and saved under the same name, and
                // picmaibo below then points the upload at that saved copy.
                Utils.SaveBitmap(Utils.getimage(picPath), str_picname);
                picmaibo = "mnt/sdcard/picture/" + str_picname;
                LogUtil.i(TAG, "onActivityResult: picmaibo " + picmaibo);
                doUploadTest(picmaibo);
            } catch (NullPointerException e) {
                showToast(getActivity(), "图片上传失败");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends one image as the multipart part "jarFile", together with the merchant id and app type,
     * using the stored token; the response callback then fills the slot chosen by flag_type.
     */
    private void doUploadTest(final String uris) {
        String path = uris;

        String url = UrlConstants.uploadHeadImage();
        Map<String, String> params = new HashMap<String, String>();
        params.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        params.put("appType", "android");
        File f1 = new File(path);
        // When no file exists at the built path, the user gets a toast and no request or progress
        // dialog is started.
        if (!f1.exists()) {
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
                    // Handles a response that arrives as a quoted JSON string with escaped quotes:
                    // every backslash is removed, then the first and last characters are dropped.
                    // For example "{\"respCode\":\"000\"}" in quotes becomes {"respCode":"000"}.
                    if (response.contains("\\")) {
                        String s = response.replace("\\", "");
                        LogUtil.i(TAG, "onResponse: s=" + s);
                        response = s.substring(1, s.length() - 1);
                        LogUtil.i(TAG, "onResponse: response=" + response);
                    }
                    Map<String, Object> mapdata = Utils.parseJsonMap(response);
                    // Only respCode "000" counts as success; a missing code or any other value
                    // shows the failure toast and leaves every slot as it was.
                    if (mapdata.get("respCode") != null) {
                        if (mapdata.get("respCode").toString().equals("000")) {
                            showToast(getActivity(), "上传成功 ");
                            // flag_type is read now, when the response arrives rather than when
                            // the upload started, so the result lands in whichever slot was tapped
                            // most recently. Each branch shows the local picture again and keeps
                            // the returned fileName for the final submission.
                            if (flag_type == 1) {
                                mImage_license_sfzz.setImageBitmap(Utils.getimage(picPath));
                                str_path_sfzz = mapdata.get("fileName").toString();
                            } else if (flag_type == 2) {
                                mImage_license_sfzf.setImageBitmap(Utils.getimage(picPath));
                                str_path_sfzf = mapdata.get("fileName").toString();
                            } else if (flag_type == 3) {
                                mImage_license_njz.setImageBitmap(Utils.getimage(picPath));
                                str_path_njz = mapdata.get("fileName").toString();
                            } else if (flag_type == 4) {
                                mImage_license_mtz.setImageBitmap(Utils.getimage(picPath));
                                str_path_mtz = mapdata.get("fileName").toString();
                            } else if (flag_type == 5) {
                                mImage_license_sfzsc.setImageBitmap(Utils.getimage(picPath));
                                str_path_sfzsc = mapdata.get("fileName").toString();
                            } else if (flag_type == 6) {
                                mImage_license_sfzsc_yyzz.setImageBitmap(Utils.getimage(picPath));
                                str_path_sfzsc_yyzz = mapdata.get("fileName").toString();
                            } else if (flag_type == 7) {
                                mImage_license_jsk.setImageBitmap(Utils.getimage(picPath));
                                str_path_jsk = mapdata.get("fileName").toString();
                            } else if (flag_type == 8) {
                                mImage_license_scyyt.setImageBitmap(Utils.getimage(picPath));
                                str_path_scyyt = mapdata.get("fileName").toString();
                            } else if (flag_type == 9) {
                                mImage_license_khxkz.setImageBitmap(Utils.getimage(picPath));
                                str_path_khxkz = mapdata.get("fileName").toString();
                            } else if (flag_type == 10) {
                                mImage_license_taxNumber.setImageBitmap(Utils.getimage(picPath));
                                str_path_taxNumber = mapdata.get("fileName").toString();
                            } else if (flag_type == 11) {
                                mImage_license_orgCode.setImageBitmap(Utils.getimage(picPath));
                                str_path_orgCode = mapdata.get("fileName").toString();
                            } else if (flag_type == 12) {
                                mImage_license_zlht.setImageBitmap(Utils.getimage(picPath));
                                str_path_sfzsc_zlht = mapdata.get("fileName").toString();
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
                    LogUtil.i("Sparrow", "error,response = " + error.getMessage());
                }
            }, "jarFile", f1, params);
            // Volley sends the request asynchronously; the progress dialog shown above is
            // dismissed by whichever listener fires.
            mSingleQueue.add(request);
        }
    }

    //营业执照和身份证显示
    private void show_type() {
        if (license_S_G) {
            mText_license_N.setBackgroundResource(R.drawable.bank_account_not_l);
            mText_license_Y.setBackgroundResource(R.drawable.bank_account_sle_r);
            mText_license_N.setTextColor(getResources().getColor(R.color.color_fd5144));
            mText_license_Y.setTextColor(getResources().getColor(R.color.white));
            mText_license_s_g_name.setText("营业执照照片");
            mLin_yyzzinfo.setVisibility(View.VISIBLE);
            mLin_license_scyyt.setVisibility(View.VISIBLE);
            mLin_taxAndOrg.setVisibility(View.VISIBLE);
            mLin_license_zlht.setVisibility(View.GONE);
        } else {
            mText_license_N.setBackgroundResource(R.drawable.bank_account_sle_l);
            mText_license_Y.setBackgroundResource(R.drawable.bank_account_not_r);
            mText_license_N.setTextColor(getResources().getColor(R.color.white));
            mText_license_Y.setTextColor(getResources().getColor(R.color.color_fd5144));
            mText_license_s_g_name.setText("手持身份证收银台内照");
            mLin_yyzzinfo.setVisibility(View.GONE);
            mLin_license_scyyt.setVisibility(View.GONE);
            mLin_taxAndOrg.setVisibility(View.GONE);
            mLin_license_zlht.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns this activity, which every toast and preference call here uses as its context.
     */
    @Override
    protected Activity getActivity() {
        return this;
    }

    /**
     * Builds the submission as JSON from the stored server file names and form text and posts it
     * with the token. It must run only after the next-step checks, because empty slots are sent as
     * empty strings.
     */
    public void getApplyManualMerchantPhoto() throws JSONException {
        progressDialog.show();
        String url = UrlConstants.getApplyManualMerchantPhoto();

        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("frontIDPath", str_path_sfzz);//法人身份证正面
        localAjaxParams.put("backIDPath", str_path_sfzf);//法人身份证反面
        localAjaxParams.put("interiorViewPath", str_path_njz);//店铺内景
        localAjaxParams.put("shopPath", str_path_mtz);//店铺门头
        localAjaxParams.put("handheldIDPath", str_path_sfzsc);//手持身份证
        localAjaxParams.put("taxNumberPath",str_path_taxNumber);//税务登记
        localAjaxParams.put("orgCodePath", str_path_orgCode);//组织机构代码
        // Exactly one of openAccount or cardIDPath is sent, chosen by the same "000" test as the
        // validation.
        if (khxk.equals("000")) {
            localAjaxParams.put("openAccount", str_path_khxkz);
        } else {
            localAjaxParams.put("cardIDPath", str_path_jsk);//结算卡
        }
        // Tax and organisation numbers are sent in both modes, and are empty if nothing was typed.
        localAjaxParams.put("taxNumber",et_taxNumber.getText().toString().trim());//税务登记号
        localAjaxParams.put("orgCode",et_orgCode.getText().toString().trim());//组织机构代码号


        // Licence mode adds the licence photo, its text fields and the slot-8 cashier-desk photo.
        if (license_S_G) {
            localAjaxParams.put("licensePath", str_path_sfzsc_yyzz);//营业执照
            localAjaxParams.put("licenseName", et_yyzzName.getText().toString().trim());
            localAjaxParams.put("licenseLegalName", et_yyzzLegalName.getText().toString().trim());
            localAjaxParams.put("licenseID", et_yyzzID.getText().toString().trim());
            localAjaxParams.put("licenseStartData", et_yyzzstartData.getText().toString().trim());

            // An empty expiry date is replaced by a fixed eight-digit default, so licenseData
            // always has the same eight-character form as the checked start date.
            localAjaxParams.put("licenseData", et_yyzzData.getText().toString().trim().length() > 0 ? et_yyzzData.getText().toString().trim() : "20990101");
            localAjaxParams.put("licenseSpace", et_yyzzSpace.getText().toString().trim());
            localAjaxParams.put("handInCashierDeskPath", str_path_scyyt);//持身份证在收银台内
        } else {
            // In individual mode the slot-6 picture, captured against the cashier-desk sample, is
            // sent as handInCashierDeskPath, and the slot-12 lease contract goes with it.
            localAjaxParams.put("handInCashierDeskPath", str_path_sfzsc_yyzz);//个体收银台照
            localAjaxParams.put("licenseLeaseContract", str_path_sfzsc_zlht);//租赁合同

        }
        // The anonymous HttpRequest supplies both callbacks; each one dismisses the progress
        // dialog shown at the start of this method.
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                LogUtil.i(TAG, "onResponse: " + result);
                Map<String, Object> mapdata = this.parseJsonMap(result);
                if (mapdata.get("respCode") != null) {
                    // On respCode "000" the account details are refreshed before
                    // CertifionBean.cleaMap runs; if building that follow-up request throws,
                    // cleaMap is skipped.
                    if (mapdata.get("respCode").toString().equals("000")) {
                        showToast(getActivity(), "提交成功");
                        try {
                            sendUserInfoRequest();
                            CertifionBean.cleaMap();
                        } catch (JSONException e) {
                            e.printStackTrace();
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
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * Fetches the merchant's account details after a successful submission, copies each returned
     * field into preferences, and then calls exitSmrz on the application registry this activity
     * joined in initLayout.
     */
    public void sendUserInfoRequest() throws JSONException {
        progressDialog.show();
        String url = UrlConstants.getUserInfo();
        final JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("appType", "android");
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                // The dialog shown above is also closed at the end of this callback, so it closes
                // whether respCode is "000", some other value, or missing.
                Map<String, Object> mapdata = this.parseJsonMap(result);
                LogUtil.i(TAG, "onResponse: " + mapdata.toString());
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        // Each key is copied only when it is present and not null, so a key
                        // missing from the response leaves the earlier stored value in place
                        // rather than clearing it.
                        if (mapdata.containsKey("phone") && mapdata.get("phone") != null)//账号
                        {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.PHONE, mapdata.get("phone").toString());
                        }
                        if (mapdata.containsKey("openPayment") && mapdata.get("openPayment") != null)//是否开通收款
                        {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.OPENPAYMENT, mapdata.get("openPayment").toString());
                        }
                        if (mapdata.containsKey("QRCode") && mapdata.get("QRCode") != null)//收款码加密串
                        {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.QRCODE, mapdata.get("QRCode").toString());
                        }
                        if (mapdata.containsKey("bankName") && mapdata.get("bankName") != null)//收款银行
                        {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.BANKNAME, mapdata.get("bankName").toString());
                        }
                        if (mapdata.containsKey("isChnl") && mapdata.get("isChnl") != null)//收款银行状态
                        {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.ISCHNL, mapdata.get("isChnl").toString());
                        }
                        if (mapdata.containsKey("cardNo") && mapdata.get("cardNo") != null)//收款卡号
                        {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.CARDNO, mapdata.get("cardNo").toString());
                        }
                        if (mapdata.containsKey("authenticationStatus") && mapdata.get("authenticationStatus") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS, mapdata.get("authenticationStatus").toString());
                        }
                        if (mapdata.containsKey("merCode") && mapdata.get("merCode") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MERCODE, mapdata.get("merCode").toString());
                        }
                        if (mapdata.containsKey("settlementStatus") && mapdata.get("settlementStatus") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.SETTLEMENTSTATUS, mapdata.get("settlementStatus").toString());
                        }
                        if (mapdata.containsKey("perMonthOutAmt") && mapdata.get("perMonthOutAmt") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.PERMONTHOUTAMT, mapdata.get("perMonthOutAmt").toString());
                        }
                        if (mapdata.containsKey("merType") && mapdata.get("merType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MERTYPE, mapdata.get("merType").toString());
                        }
                        if (mapdata.containsKey("perMonthInAmt") && mapdata.get("perMonthInAmt") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.PERMONTHINAMT, mapdata.get("perMonthInAmt").toString());
                        }
                        if (mapdata.containsKey("avlAmt") && mapdata.get("avlAmt") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.AVLAMT, mapdata.get("avlAmt").toString());
                        }
                        if (mapdata.containsKey("openDate") && mapdata.get("openDate") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.OPENDATE, mapdata.get("openDate").toString());
                        }
                        if (mapdata.containsKey("isSetTransPwd") && mapdata.get("isSetTransPwd") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.ISSETTRANSPWD, mapdata.get("isSetTransPwd").toString());
                        }
                        if (mapdata.containsKey("iconPath") && mapdata.get("iconPath") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.ICONPATH, mapdata.get("iconPath").toString());
                        }
                        if (mapdata.containsKey("realName") && mapdata.get("realName") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.REALNAME, mapdata.get("realName").toString());
                        }
                        if (mapdata.containsKey("merchantName") && mapdata.get("merchantName") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MERCHANTNAME, mapdata.get("merchantName").toString());
                        }
                        if (mapdata.containsKey("avlPoint") && mapdata.get("avlPoint") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.AVLPOINT, mapdata.get("avlPoint").toString());
                        }
                        //商户认证
                        if (mapdata.containsKey("merchantType") && mapdata.get("merchantType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MERCHANTTYPE, mapdata.get("merchantType").toString());
                        }
                        if (mapdata.containsKey("merchantAuthMsg") && mapdata.get("merchantAuthMsg") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MERCHANTAUTHMSG, mapdata.get("merchantAuthMsg").toString());
                        }
                        // exitSmrz runs only on respCode "000", after all the preference writes
                        // above.
                        BaseApplication.getInstance().exitSmrz();
                        progressDialog.dismiss();
                    }
                }
                // This second dismiss covers the paths where the respCode check failed and the
                // success branch never ran.
                progressDialog.dismiss();
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                Utils.showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

}
