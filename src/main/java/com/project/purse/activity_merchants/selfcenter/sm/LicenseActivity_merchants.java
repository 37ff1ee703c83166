/*
 * Collects the photos and business details a merchant submits for real-name verification, then
 * sends them to the server. Tapping an image slot stores its slot number in flag_type and opens a
 * sample picture. Tapping the sample starts the camera, and onActivityResult turns the captured
 * image into a local file that doUploadTest uploads. On success the upload callback stores the
 * server's fileName in the str_path field that matches flag_type. The khxk intent extra and the
 * individual/company toggle license_S_G decide which sections show, what the Next button requires
 * and which keys getApplyManualMerchantPhoto sends. A successful submission chains into
 * sendUserInfoRequest, which copies the returned profile into preferences.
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
 * 映像认证
 */

public class LicenseActivity_merchants extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private ImageButton leftButton;

    // 营业执照照片：   false：个体   true：公司
    private Boolean license_S_G = false;

    // 营业执照信息
    private LinearLayout mLin_yyzzinfo;
    private Button mBut_license_NextStep;

    /**
     * Each slot has a matching str_path field that holds the server file name from a successful
     * upload. An empty string means the slot has not been uploaded yet, and the Next-button checks
     * test for exactly that.
     */
    private ImageView mImage_license_sfzz,//身份证正面
            mImage_license_sfzf,//身份证反面
            mImage_license_njz,//店内景照
            mImage_license_mtz,//门头照
            mImage_license_sfzsc;//身份证手持

    private TextView mText_license_s_g_name,//手持身份证收银台内照
            mText_license_N,// 个人单选框
            mText_license_Y; // 公司单选框
    // 营业执照选择
    private EditText et_yyzzName,// 营业执照名称
            et_yyzzLegalName,//法定代表人
            et_yyzzID,//营业执照编号
            et_yyzzData,//营业执照到期日期
            et_yyzzSpace,//营业范围
            et_yyzzCities,//营业执照所在市
            et_yyzzAddress,//门店经营地址
            et_yyzzZipcode;// 邮政编码

    /**
     * mImage_license_sfzsc_yyzz is slot 6. For a company its sample is the license picture; for an
     * individual it is the cashier-desk picture.
     */
    private ImageView mImage_license_sfzsc_yyzz,//身份证手持和营业执照
            mImage_license_jsk ;//结算卡
    /**
     * initView toggles mLin_kaihu and mLin_license_jsk from khxk, and show_type toggles
     * mLin_license_scyyt from license_S_G.
     */
    private LinearLayout mLin_license_scyyt,//手持经营场所环境图
            mLin_kaihu,
            mLin_license_jsk;
    private ImageView mImage_license_scyyt,//手持经营场所环境图
            mImage_license_khxkz;
    /**
     * Holds the MediaStore row that takePhoto inserts as the camera's output target, and
     * onActivityResult queries it. On the requestCode 1 path it is replaced by the Uri returned in
     * the result intent.
     */
    private Uri photoUri;
    // 相片地址
    private String str_path_sfzz = "",str_path_sfzf = "",str_path_njz = "",str_path_mtz = "",
            str_path_sfzsc = "",str_path_sfzsc_yyzz = "",str_path_jsk = "",str_path_scyyt = "",str_path_khxkz="";

    /**
     * Slots 7, 8 and 9 are the settlement card, the handheld business-environment photo and the
     * account-opening permit. The upload callback reads this field when the response arrives, not
     * when the request was sent. With the initial 0, a successful upload updates no slot.
     */
    private int flag_type = 0 ;// 当前上传的图片  1 为身份证正面   2身份证反面 3店内景照 4门头照 5身份证手持 6营业执照或者手持身份证收银台

    /**
     * Reassigned on every operateDialog call; the sample image's click listener dismisses
     * whichever dialog this field holds at that moment.
     */
    private Dialog dialog;
    // Volley 网络请求对象
    private static RequestQueue mSingleQueue;
    /**
     * Absolute path from the MediaStore DATA column of the last captured image. The upload
     * callback decodes it again to show the preview.
     */
    private String picPath=null;
    /**
     * Path of the re-saved copy, which is the file actually uploaded.
     */
    private String picmaibo = "";
    private String str_picname="";
    /**
     * Defaults to "111" and is overwritten by the launching intent's extra in initLayout. It is
     * never left null.
     */
    private String khxk="111";
    /* 初始化加载布局 */
    @Override
    public void initLayout() {
        this.setContentView(R.layout.activity_license_merchants);
        //  Volley 网络请求对象
        mSingleQueue = Volley.newRequestQueue(getApplicationContext());
        // Registers this activity with the application object, whose exitSmrz is called after a
        // successful profile refresh.
        BaseApplication.getInstance().addSmrzActivity(this);
        // The launching intent must carry extras, or getExtras() returns null and this line
        // throws. A missing "khxk" key only yields null, which the next check handles.
        khxk=getIntent().getExtras().getString("khxk");
        if (khxk==null){
            khxk="111";
        }
        LogUtil.i(TAG, "initLayout: khxk "+khxk);
    }

    /* 初始化控件 */
    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        mText_license_s_g_name = (TextView) findViewById(R.id.mText_license_s_g_name);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        // 营业执照
        mBut_license_NextStep = (Button) findViewById(R.id.mBut_license_NextStep);
        mImage_license_sfzz = (ImageView) findViewById(R.id.mImage_license_sfzz);
        mImage_license_sfzf = (ImageView) findViewById(R.id.mImage_license_sfzf);
        mImage_license_njz = (ImageView) findViewById(R.id.mImage_license_njz);
        mImage_license_mtz = (ImageView) findViewById(R.id.mImage_license_mtz);
        mImage_license_sfzsc = (ImageView) findViewById(R.id.mImage_license_sfzsc);
        mImage_license_sfzsc_yyzz = (ImageView) findViewById(R.id.mImage_license_sfzsc_yyzz);
        mImage_license_jsk = (ImageView) findViewById(R.id.mImage_license_jsk);
        mImage_license_scyyt= (ImageView) findViewById(R.id.mImage_license_scyyt);
        mImage_license_khxkz= (ImageView) findViewById(R.id.mImage_license_khxkz);
        // 营业执照选择
        mLin_yyzzinfo=(LinearLayout)findViewById(R.id.mLin_yyzzinfo);
        mLin_license_scyyt=(LinearLayout) findViewById(R.id.mLin_license_scyyt);
        mLin_kaihu=(LinearLayout) findViewById(R.id.mLin_kaihu);
        mLin_license_jsk=(LinearLayout) findViewById(R.id.mLin_license_jsk);

        tv_title.setText("实名认证");
        leftButton.setOnClickListener(this);
        // 营业执照选择
        mText_license_N=(TextView)findViewById(R.id.mText_license_N);
        mText_license_Y=(TextView)findViewById(R.id.mText_license_Y);
        et_yyzzName=(EditText)findViewById(R.id.et_yyzzName);
        et_yyzzLegalName=(EditText)findViewById(R.id.et_yyzzLegalName);
        et_yyzzID=(EditText)findViewById(R.id.et_yyzzID);
        et_yyzzData=(EditText)findViewById(R.id.et_yyzzData);
        et_yyzzSpace=(EditText)findViewById(R.id.et_yyzzSpace);
        et_yyzzAddress=(EditText)findViewById(R.id.et_yyzzAddress);
        et_yyzzZipcode=(EditText)findViewById(R.id.et_yyzzZipcode);
        et_yyzzCities=(EditText)findViewById(R.id.et_yyzzCities);

        // 营业执照选择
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
        mImage_license_scyyt.setOnClickListener(this);
        mImage_license_khxkz.setOnClickListener(this);
        // "111" shows the settlement-card slot and hides the account-opening section, and any
        // other value does the reverse. Validation and submission instead compare with "000", so
        // only "000" makes the permit the required and submitted image.
        if (khxk.equals("111")){
            mLin_kaihu.setVisibility(View.GONE);
            mLin_license_jsk.setVisibility(View.VISIBLE);
        }else {
            mLin_kaihu.setVisibility(View.VISIBLE);
            mLin_license_jsk.setVisibility(View.GONE);

        }
    }

    /* 按钮点击事件 */
    @Override
    public void onClick(View v) {
        // Photo slots set flag_type before opening the sample dialog, so a later upload result
        // lands in the right slot.
        switch (v.getId()) {
            // 返回按钮
            case R.id.leftButton:
                finish();
                break;
            // 营业执照  个人
            case R.id.mText_license_N:
                // show_type refreshes the toggle styling and the company-only sections. Photos
                // already uploaded stay stored when the type changes.
                license_S_G = false;
                show_type();
                break;
            // 营业执照  公司
            case R.id.mText_license_Y:
                license_S_G = true;
                show_type();
                break;
            // 身份证正面
            case R.id.mImage_license_sfzz:
                flag_type = 1;
                operateDialog(getActivity(), R.mipmap.img_sl_sfzz);
                break;
            // 身份证反面
            case R.id.mImage_license_sfzf:
                flag_type = 2;
                operateDialog(getActivity(), R.mipmap.img_sl_sfzf);
                break;
            // 店内景照
            case R.id.mImage_license_njz:
                flag_type = 3;
                operateDialog(getActivity(), R.mipmap.img_sl_dn);
                break;
            // 门头照
            case R.id.mImage_license_mtz:
                flag_type = 4;
                operateDialog(getActivity(), R.mipmap.img_sl_md);
                break;
            // 手持身份证拍照
            case R.id.mImage_license_sfzsc:
                flag_type = 5;
                operateDialog(getActivity(), R.mipmap.img_sl_sc);
                break;
            // 手持营业执照  或者收银台
            case R.id.mImage_license_sfzsc_yyzz:

                // Slot 6 keeps the same number in both modes; only the sample picture shown
                // depends on the current license_S_G.
                flag_type = 6;
                if (license_S_G) {
                    operateDialog(getActivity(), R.mipmap.img_sl_zz);

                }else {
                    operateDialog(getActivity(), R.mipmap.img_sl_scsyt);

                }
                break;
            // 结算卡
            case R.id.mImage_license_jsk:
                flag_type = 7;
                operateDialog(getActivity(), R.mipmap.img_sl_jsk);

                break;
            // 手持经营场所环境图
            case R.id.mImage_license_scyyt:
                flag_type = 8;
                // Slot 8 reuses the cashier-desk sample picture with its own slot number.
                operateDialog(getActivity(), R.mipmap.img_sl_scsyt);
                break;
            // 开户许可证
            case R.id.mImage_license_khxkz:
                flag_type = 9;
                operateDialog(getActivity(), R.mipmap.img_sl_khxkz);
                break;
            // 下一步
            case R.id.mBut_license_NextStep:
                // Each failed check shows one toast and breaks out of the switch. Only the first
                // missing item is reported, and the submission below runs only when every check
                // passes.
                if (str_path_sfzz.equals("")) {
                    showToast(getActivity(), "请传法人身份证正面照");
                    break;
                }else  if (str_path_sfzf.equals("")) {
                    showToast(getActivity(), "请传法人身份证反面照");
                    break;
                }else  if (str_path_njz.equals("")) {
                    showToast(getActivity(), "请传店铺内景照");
                    break;
                }else  if (str_path_mtz.equals("")) {
                    showToast(getActivity(), "请传店铺门头照");
                    break;
                }else if (et_yyzzAddress.getText().toString().equals("")){

                    showToast(getActivity(), "请填写经营地址");
                    break;
                }else if (et_yyzzZipcode.getText().toString().equals("")){

                    showToast(getActivity(), "请填写邮政编码");
                    break;
                }else if (et_yyzzZipcode.getText().toString().replaceAll(" ","").length() != 6){

                    // Spaces are removed before counting, so "100 000" passes while "10000" fails.
                    // Digits are not checked.
                    showToast(getActivity(), "请填写正确的邮政编码");
                    break;
                } else {
                    // The company branch requires the registered city, the license photo (slot 6),
                    // the license text fields and the environment photo (slot 8). The individual
                    // branch requires only the handheld ID photo (slot 5).
                    if (license_S_G) {
                        if (et_yyzzCities.getText().toString().equals("")) {
                            showToast(getActivity(), "请填写营业执照注册省市");
                            break;
                        }else if (str_path_sfzsc_yyzz.equals("")) {
                            showToast(getActivity(), "请传营业执照");
                            break;
                        }else if (et_yyzzName.getText().toString().equals("")){

                            showToast(getActivity(), "请填写营业执照名称");
                            break;
                        }else if (et_yyzzLegalName.getText().toString().equals("")){

                            showToast(getActivity(), "请填写营业执照法人");
                            break;
                        }else if (et_yyzzID.getText().toString().equals("")){

                            showToast(getActivity(), "请填写营业执照编号");
                            break;
                        }else if (et_yyzzData.getText().toString().equals("")){

                            showToast(getActivity(), "请填写营业执照到期时间");
                            break;
                        }else if (et_yyzzData.getText().toString().trim().length() != 8){

                            // Only the trimmed length is checked: exactly eight characters.
                            showToast(getActivity(), "请按照格式填写营业执照到期时间");
                            break;
                        }else if (et_yyzzSpace.getText().toString().equals("")){

                            showToast(getActivity(), "请填写营业经营范围");
                            break;
                        }else if (str_path_scyyt.equals("")) {
                            showToast(getActivity(), "请传手持身份证在收银台内照");
                            break;
                        }
                    } else {

                        // For an individual, slot 6 is not required, although
                        // getApplyManualMerchantPhoto still sends its value, possibly empty, as
                        // handInCashierDeskPath.
                        if (str_path_sfzsc.equals("")) {
                            showToast(getActivity(), "请传手持身份证");
                            break;
                        }

                    }
                    // Exactly "000" requires the permit photo (slot 9); any other khxk value
                    // requires the settlement-card photo (slot 7).
                    if (khxk.equals("000")) {
                        if (str_path_khxkz.equals("")) {
                            showToast(getActivity(), "请传开户许可证正面照");
                            break;
                        }
                    }else {
                        if (str_path_jsk.equals("")) {
                            showToast(getActivity(), "请传结算卡正面照");
                            break;
                        }
                    }
                }
                // Reached only when no check above broke out. A JSONException while building the
                // body is only printed, with no toast.
                try {
                        getApplyManualMerchantPhoto();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /** 示例图对话框，点击图片后拍照 */
    private void operateDialog(Activity context,int id) {
        // A new dialog is built on each tap. The sample image's size is set before it is shown so
        // that it fits the screen width.
        dialog = new Dialog(context, R.style.flashbuyDialog);
        View view = context.getLayoutInflater().inflate(R.layout.photo_dialog_sl, null);


        ImageView iv_idcard = (ImageView) view.findViewById(R.id.iv_idcard);
        iv_idcard.setImageResource(id); //设置图片
        // Sets the sample's height from its resource id so the image keeps a fixed aspect.
        setViewhw(iv_idcard,id);//设置图片大小和上面尺寸一样
        //选择相机
        iv_idcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // 拍照
                takePhoto();
                // The camera intent is started before this dismiss call; the call dismisses the
                // dialog held in the shared field.
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /* 设置图片大小尺寸 */
    public void setViewhw(ImageView view, int id) {
        int cwidth = 0;
        // The image takes the screen width minus 40dp of margin.
        cwidth = Utils.getScreenWidth(getActivity()) - Utils.dp2px(getActivity(), 40);
        int a = 0, b = 0;

        // The cast requires the ImageView's parent in photo_dialog_sl to be a LinearLayout,
        // otherwise this throws ClassCastException.
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) view.getLayoutParams();
        llp.width = cwidth;
        // Height is width * a / b in integer arithmetic. With cwidth 1000 this gives 960000/614 =
        // 1563 for the license sample, 787000/620 = 1269 for the ID-front, card and permit
        // samples, and 943 for the fallback branch.
        if (id == R.mipmap.img_sl_zz) {
            a = 960;
            b = 614;
            llp.height = cwidth * a / b;
        } else if ((id == R.mipmap.img_sl_sfzz) || (id == R.mipmap.img_sl_jsk) || (id == R.mipmap.img_sl_khxkz)) {
            a = 787;
            b = 620;
            llp.height = cwidth * a / b;
        } else if (id == R.mipmap.img_sl_scsyt) {
            a = 1000;
            b = 620;
            llp.height = cwidth * a / b;
        } else if (id == R.mipmap.img_sl_sc) {
            a = 920;
            b = 620;
            llp.height = cwidth * a / b;
        } else {
            // The fallback covers every id not matched above, which includes the ID-back, interior
            // and storefront samples.
            a = 585;
            b = 620;
            llp.height = cwidth * a / b;
        }
        view.setLayoutParams(llp);
    }

    /* 拍照上传 */
    public void takePhoto() {

        // Requires both camera permission, as reported by Utils.Permission_CAMERA, and mounted
        // external storage. Otherwise only a toast is shown and no camera starts.
        if ( Utils.Permission_CAMERA(getActivity())) {

            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ContentValues values = new ContentValues();
                // Inserting empty ContentValues creates a new image row. Passing its Uri as
                // EXTRA_OUTPUT makes the camera write the full-size picture there instead of
                // returning a thumbnail.
                photoUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // Request code 0, so onActivityResult takes its non-gallery path and uses the
                // photoUri set just above.
                startActivityForResult(intent, 0);
            } else {
                showToast(getActivity(), "内存卡不存在");
            }
        } else {
            showToast(getActivity(), "请开启相机权限");

        }

    }

    // 执行操作后返回方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; a cancelled capture skips straight to super.
        if (resultCode == -1) {
            // Code 1 takes the image Uri from the returned intent. Every other code, including
            // takePhoto's 0, keeps the photoUri set before the camera started.
            if (requestCode == 1) {
                // 从相册里面取相片的返回数据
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
            String[] pojo = {MediaStore.Images.Media.DATA};
                try {
                    // Resolves the content Uri to a filesystem path through the DATA column of the
                    // first row.
                    Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
                    if (cursor != null) {
                        int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
                        cursor.moveToFirst();
                        picPath = cursor.getString(columnIndex);
                        // The managed cursor is closed explicitly only on API levels below 14.
                        if (android.os.Build.VERSION.SDK_INT < 14) {
                            cursor.close();
                        }
                    }
                    // Keeps the last path segment, so "/sdcard/DCIM/abc.jpg" gives "abc.jpg". A
                    // null picPath throws here, and the catch below turns that into a failure
                    // toast.
                    str_picname = picPath.split("/")[(picPath.split("/").length)-1];
                    LogUtil.e("imagePath是多少……","imagePath = "+picPath);
                    LogUtil.e("str_picname是多少……","str_picname = "+str_picname);

                    // Decodes the image with Utils.getimage and re-saves it under the same file
                    // name. The upload path below assumes SaveBitmap writes into
                    // mnt/sdcard/picture.
                    Utils.SaveBitmap(Utils.getimage(picPath),str_picname);
                    picmaibo = "mnt/sdcard/picture/" + str_picname;
                    LogUtil.i(TAG, "onActivityResult: picmaibo " + picmaibo);
                    doUploadTest(picmaibo); // 图片上传
                } catch (NullPointerException exception) {
                    showToast(getActivity(), "图片上传失败");
                }
        }
        // Called on every path, including cancelled and failed results.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 图片上传
     * @param uris 要上传的图片的路径
     */
    private void doUploadTest(String uris) {

        String path=uris;
        String url = UrlConstants.uploadHeadImage(); // 获取后台上传图片api
        Map<String, String> params= new HashMap<>();
        // merId and appType go as ordinary multipart fields, and the file goes under the part name
        // "jarFile".
        params.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        params.put("appType", "android");             // 设备类型选择 安卓
        File file = new File(path);
        // A missing file shows a toast and sends no request, so the progress dialog is never shown
        // on this path.
        if (!file.exists())
        {
            showToast(getActivity(), "图片不存在");
        }
        else {
            // Shown before the request is queued and dismissed in both the success and error
            // listeners.
            progressDialog.show();
            String token = PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN);
            MultipartRequest request = new MultipartRequest(token, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtil.i(TAG,"onResponse: "+response);
                    progressDialog.dismiss();
                    LogUtil.i(TAG, "onResponse: 返回成功");
                    String s=null;
                    // Unwraps a response that arrives as a quoted JSON string. For example
                    // "{\"respCode\":\"000\"}" becomes {"respCode":"000"} once the backslashes and
                    // the outer quote characters are removed.
                    if (response.contains("\\"))
                    {
                        s=response.replace("\\","");
                        LogUtil.i(TAG, "onResponse: s="+s);
                        response=s.substring(1,s.length()-1);
                        LogUtil.i(TAG, "onResponse: response="+response);
                    }

                    Map<String, Object> mapdata=Utils.parseJsonMap(response);
                    // Success requires respCode to be present and equal to "000"; a missing code
                    // and any other code give the same failure toast.
                    if(mapdata.get("respCode")!=null)
                    {
                        if (mapdata.get("respCode").toString().equals("000"))
                        {
                            // The slot to update is chosen by the current flag_type. Each branch
                            // shows a preview decoded from the local picPath and stores the
                            // server's fileName, which is later submitted.
                            showToast(getActivity(), "上传成功 ");
                            // 身份证正面
                            if (flag_type == 1){

                                mImage_license_sfzz.setImageBitmap(Utils.getimage(picPath));
                                str_path_sfzz=mapdata.get("fileName").toString();
                            }
                            // 身份证反面
                            else if (flag_type == 2){

                                mImage_license_sfzf.setImageBitmap(Utils.getimage(picPath));
                                str_path_sfzf=mapdata.get("fileName").toString();
                            }
                            // 店内景照
                            else if (flag_type == 3){

                                mImage_license_njz.setImageBitmap(Utils.getimage(picPath));
                                str_path_njz=mapdata.get("fileName").toString();
                            }
                            // 门头照
                            else if (flag_type == 4){

                                mImage_license_mtz.setImageBitmap(Utils.getimage(picPath));
                                str_path_mtz=mapdata.get("fileName").toString();
                            }
                            // 手持身份证拍照
                            else if (flag_type == 5){

                                mImage_license_sfzsc.setImageBitmap(Utils.getimage(picPath));
                                str_path_sfzsc=mapdata.get("fileName").toString();
                            }
                            // 手持营业执照  或者收银台
                            else if (flag_type == 6){

                                mImage_license_sfzsc_yyzz.setImageBitmap(Utils.getimage(picPath));
                                str_path_sfzsc_yyzz=mapdata.get("fileName").toString();
                            }
                            // 结算卡
                            else if (flag_type == 7){

                                mImage_license_jsk.setImageBitmap(Utils.getimage(picPath));
                                str_path_jsk=mapdata.get("fileName").toString();
                            }
                            // 手持经营场所环境图
                            else if (flag_type == 8){

                                mImage_license_scyyt.setImageBitmap(Utils.getimage(picPath));
                                str_path_scyyt=mapdata.get("fileName").toString();
                            }
                            // 开户许可证
                            else if (flag_type == 9){

                                mImage_license_khxkz.setImageBitmap(Utils.getimage(picPath));
                                str_path_khxkz=mapdata.get("fileName").toString();
                            }
                        }
                        else
                        {
                            showToast(getActivity(), "上传失败 ");
                        }
                    }
                    else
                    {
                        showToast(getActivity(), "上传失败 ");
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP errors only dismiss the dialog and toast; the slot's stored
                    // path stays as it was.
                    progressDialog.dismiss();
                    showToast(getActivity(), "上传失败 ");
                    LogUtil.i("Uploader","error,response = "+error.getMessage());
                }

            },
                    "jarFile", file, params);
            // Volley delivers the listener callbacks on the main thread, so they can update views
            // directly.
            mSingleQueue.add(request);
        }

    }

    @Override
    protected Activity getActivity() {
        // Lets helper calls that take a Context or Activity use this screen.
        return this;
    }

    /* 控件变化  相应的图片显示隐藏 */
    private void show_type() {

        // Company mode highlights the right-hand option, shows the license fields and
        // environment-photo section, and relabels slot 6 as the license photo. Individual mode
        // reverses each of these.
        if (license_S_G) {
            mText_license_N.setBackgroundResource(R.drawable.bank_account_not_l);
            mText_license_Y.setBackgroundResource(R.drawable.bank_account_sle_r);
            mText_license_N.setTextColor(getResources().getColor(R.color.color_fd5144));
            mText_license_Y.setTextColor(getResources().getColor(R.color.white));
            mText_license_s_g_name.setText("营业执照照片");
            mLin_yyzzinfo.setVisibility(View.VISIBLE);
            mLin_license_scyyt.setVisibility(View.VISIBLE);

        }else {
            mText_license_N.setBackgroundResource(R.drawable.bank_account_sle_l);
            mText_license_Y.setBackgroundResource(R.drawable.bank_account_not_r);
            mText_license_N.setTextColor(getResources().getColor(R.color.white));
            mText_license_Y.setTextColor(getResources().getColor(R.color.color_fd5144));
            mText_license_s_g_name.setText("手持身份证收银台内照");
            mLin_yyzzinfo.setVisibility(View.GONE);
            mLin_license_scyyt.setVisibility(View.GONE);
        }
    }

    /**
     * 提交实名认证资料
     */
    public void getApplyManualMerchantPhoto() throws JSONException {
        // Shown here and dismissed in the response handlers. On success it is shown again by
        // sendUserInfoRequest.
        progressDialog.show();
        String url = UrlConstants.getApplyManualMerchantPhoto();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));

        // These five photo keys are always sent, so handheldIDPath goes out even for a company,
        // where slot 5 is not required and may be empty.
        localAjaxParams.put("frontIDPath",str_path_sfzz);
        localAjaxParams.put("backIDPath",str_path_sfzf);
        localAjaxParams.put("interiorViewPath",str_path_njz);
        localAjaxParams.put("shopPath",str_path_mtz);
        localAjaxParams.put("handheldIDPath",str_path_sfzsc);
        // Sends the permit under openAccount only when khxk is "000", and the settlement card
        // under cardIDPath otherwise, matching the validation rule.
        if (khxk.equals("000")) {
            localAjaxParams.put("openAccount",str_path_khxkz);

        }else {
            localAjaxParams.put("cardIDPath",str_path_jsk);

        }
        localAjaxParams.put("licenseAddress",et_yyzzAddress.getText().toString().trim());
        localAjaxParams.put("licenseZipcode",et_yyzzZipcode.getText().toString().trim());

        // Company mode sends the license fields and uses the environment photo (slot 8) as
        // handInCashierDeskPath. Individual mode uses slot 6 for that key instead.
        if (license_S_G) {
            localAjaxParams.put("licenseCities",et_yyzzCities.getText().toString().trim());
            localAjaxParams.put("licensePath",str_path_sfzsc_yyzz);
            localAjaxParams.put("licenseName",et_yyzzName.getText().toString().trim());
            localAjaxParams.put("licenseLegalName",et_yyzzLegalName.getText().toString().trim());
            localAjaxParams.put("licenseID",et_yyzzID.getText().toString().trim());
            localAjaxParams.put("licenseData",et_yyzzData.getText().toString().trim());
            localAjaxParams.put("licenseSpace",et_yyzzSpace.getText().toString().trim());
            localAjaxParams.put("handInCashierDeskPath",str_path_scyyt);

        }else {
            localAjaxParams.put("handInCashierDeskPath",str_path_sfzsc_yyzz);
        }
        // An anonymous HttpRequest whose two overrides receive the result. postToken sends the
        // JSON body together with the stored token.
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                LogUtil.i(TAG, "onResponse: " + result);

                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null) {

                    // Only "000" counts as accepted. The profile refresh follows so that stored
                    // merchant data reflects the new verification state.
                    if (mapdata.get("respCode").toString().equals("000")) {
                        showToast(getActivity(), "提交成功");

                        try {
                            sendUserInfoRequest();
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
                // Transport failures show the app's generic error text from resources.
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * 请求商家信息
     */
    public void sendUserInfoRequest() throws JSONException {
        // Opened again after the submit handler dismissed it, and closed on every response path
        // below.
        progressDialog.show();
        String url = UrlConstants.getUserInfo();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId",PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("appType", "android");
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {

                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i(TAG, "onResponse: " + mapdata.toString());
                // Only a "000" reply updates anything. Each key that is present and non-null is
                // stored as a string, and absent keys keep their previously stored values.
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        if (mapdata.containsKey("phone") && mapdata.get("phone") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.PHONE, mapdata.get("phone").toString());
                        }

                        if (mapdata.containsKey("QRCode") && mapdata.get("QRCode") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.QRCODE, mapdata.get("QRCode").toString());
                        }
                        if (mapdata.containsKey("bankName") && mapdata.get("bankName") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.BANKNAME, mapdata.get("bankName").toString());
                        }
                        if (mapdata.containsKey("isChnl") && mapdata.get("isChnl") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.ISCHNL, mapdata.get("isChnl").toString());
                        }

                        if (mapdata.containsKey("cardNo") && mapdata.get("cardNo") != null) {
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
                        if (mapdata.containsKey("merchantType") && mapdata.get("merchantType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MERCHANTTYPE, mapdata.get("merchantType").toString());
                        }
                        if (mapdata.containsKey("merchantAuthMsg") && mapdata.get("merchantAuthMsg") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MERCHANTAUTHMSG, mapdata.get("merchantAuthMsg").toString());
                        }
                        // Reached only after a successful refresh, so a failed profile request
                        // leaves the verification screens registered.
                        BaseApplication.getInstance().exitSmrz();
                        progressDialog.dismiss();
                    }

                }
                // Dismissed on every response path; a non-"000" reply ends here with no toast.
                progressDialog.dismiss();
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                // Uses Utils.showToast, unlike the other handlers, which use the inherited
                // showToast.
                Utils.showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }

        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

}
