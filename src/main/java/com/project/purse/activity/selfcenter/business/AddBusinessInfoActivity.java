/*
 * Runs the merchant-registration form: shop name, type, region, address, optional business-licence
 * fields and seven photos, which are checked and then posted as one JSON request. Each photo tile
 * sets `flag`, opens a sample dialog and starts the camera. `onActivityResult` resolves the file
 * and `doUploadTest` uploads it. The upload response stores the returned file name in the
 * `strpath` field chosen by `flag`. Region and type pickers load lists from asset JSON on a worker
 * thread, then post to `handler`, which opens a wheel popup on the UI thread. Province must be
 * chosen before city, and city before area, because those lookups reuse `listmap`.
 */
package com.project.purse.activity.selfcenter.business;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.evtevia.view.util.PreferencesUtils;
import com.evtevia.view.view.WheelView;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.http.MultipartRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des: 开通商户
 */

public class AddBusinessInfoActivity extends BaseActivity {

    /**
     * Photo tiles: tapping one sets `flag`, and a successful upload puts the compressed picture
     * back into the same tile.
     */
    private ImageView img_sl_sfzz, img_sl_sfzf, img_sl_zz, img_sl_dn, img_sl_md, img_sl_jsk, img_sl_sc;
    private LinearLayout mLin_yyzzinfo;
    private List<String> listprovince;
    private List<String> listcity;
    private List<String> listarea;
    private List<String> listleixing;
    /**
     * Parsed province tree from `province.json`, filled by `initProvinceDatas` and read again by
     * `initCityDatas` and `initAreaDatas` to find the nested "sub" arrays.
     */
    private List<Map<String, Object>> listmap;
    private RelativeLayout rel_province, rel_city, rel_area;
    private View parent;
    private PopupWindow popupWindow;
    private TextView tv_selecps, tv_seleccs, tv_selectarea, tv_leixing;
    private Button bt_submit;
    private EditText et_dpname, et_address,et_yyzzName, et_yyzzID, et_yyzzCities, et_yyzzZipcode, et_yyzzLegalName, et_yyzzData, et_yyzzSpace;
    /**
     * Wheel selection for the open popup: reset when a popup is built, updated by `onSelected` and
     * read when the confirm text is tapped.
     */
    private int thepostion = 0;
    private String stritem = "";
    private TextView tv_title;
    private ImageButton leftButton;
    /**
     * Static, so every instance shares one queue, and each `initLayout` call replaces it with a
     * new one.
     */
    private static RequestQueue mSingleQueue;

    /**
     * 图片
     **/
    private String picPath = null;
    /**
     * Target URI for the camera output, kept across recreation through `onSaveInstanceState`, so
     * the result can still be read after the camera returns.
     */
    private Uri photoUri;// 图片路径
    /**
     * Upload path built from the picture's file name in `onActivityResult` and passed to
     * `doUploadTest`.
     */
    private String picmaibo = "";
    private String str_picname = "";
    /**
     * Photo slot of the pending upload: 1, 2, 3, 4, 6, 7 and 8 map to `strpath1`, 2, 3, 4, 6, 7
     * and 8 and their tiles. No tile sets 5.
     */
    private int flag = 0;
    /**
     * These hold server file names, not local paths. The submit check treats an empty value as
     * "not uploaded".
     */
    private String strpath1 = "", strpath2 = "", strpath3 = "", strpath4 = "", strpath5 = "", strpath6 = "", strpath7 = "", strpath8 = "";
    private Dialog dialog;
    /**
     * 1 when the licence option is selected (the default), 0 when it is not; it decides both the
     * extra submit checks and the licence fields sent.
     */
    private int flagg = 1;
    private ImageView iv_has, iv_no;
    /**
     * Full address, concatenated at submit time and sent as both address and licenseAddress.
     */
    private String dizhi = "";

    @Override
    public void initLayout() {
        setContentView(R.layout.add_businessinfo);
        // The queue carries every photo upload that `doUploadTest` adds.
        mSingleQueue = Volley.newRequestQueue(getApplicationContext());
        // Registers this screen with the application; `exitSmrz` is called after a successful
        // submit.
        BaseApplication.getInstance().addSmrzActivity(getActivity());
    }

    @Override
    public void initView() {
        img_sl_sfzz = (ImageView) findViewById(R.id.img_sl_sfzz);
        img_sl_sfzf = (ImageView) findViewById(R.id.img_sl_sfzf);
        img_sl_zz = (ImageView) findViewById(R.id.img_sl_zz);
        img_sl_dn = (ImageView) findViewById(R.id.img_sl_dn);
        img_sl_md = (ImageView) findViewById(R.id.img_sl_md);
        img_sl_jsk = (ImageView) findViewById(R.id.img_sl_jsk);
        img_sl_sc = (ImageView) findViewById(R.id.img_sl_sc);
        mLin_yyzzinfo = (LinearLayout) findViewById(R.id.mLin_yyzzinfo);
        // Each tile stores its slot number before opening the dialog, because the upload callback
        // reads `flag` later to know which field and tile to fill.
        img_sl_sfzz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 1;
                operateDialog(getActivity(), R.mipmap.img_sl_sfzz);

            }
        });
        img_sl_sfzf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 2;
                operateDialog(getActivity(), R.mipmap.img_sl_sfzf);

            }
        });

        img_sl_zz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 6;
                operateDialog(getActivity(), R.mipmap.img_sl_zz);

            }
        });
        img_sl_dn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 3;
                operateDialog(getActivity(), R.mipmap.img_sl_dn);

            }
        });
        img_sl_md.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 4;
                operateDialog(getActivity(), R.mipmap.img_sl_md);
            }
        });
        img_sl_jsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 7;
                operateDialog(getActivity(), R.mipmap.img_sl_jsk);

            }
        });
        img_sl_sc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 8;
                operateDialog(getActivity(), R.mipmap.img_sl_scsyt);

            }
        });
        rel_province = (RelativeLayout) findViewById(R.id.rel_province);
        rel_city = (RelativeLayout) findViewById(R.id.rel_city);
        rel_area = (RelativeLayout) findViewById(R.id.rel_area);
        parent = (View) findViewById(R.id.main);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_dpname = (EditText) findViewById(R.id.et_dpname);
        et_address = (EditText) findViewById(R.id.et_address);
        et_yyzzName = (EditText) findViewById(R.id.et_yyzzName);
        et_yyzzID = (EditText) findViewById(R.id.et_yyzzID);
        et_yyzzCities = (EditText) findViewById(R.id.et_yyzzCities);
        et_yyzzZipcode = (EditText) findViewById(R.id.et_yyzzZipcode);
        et_yyzzLegalName = (EditText) findViewById(R.id.et_yyzzLegalName);
        et_yyzzData = (EditText) findViewById(R.id.et_yyzzData);
        et_yyzzSpace = (EditText) findViewById(R.id.et_yyzzSpace);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        tv_selecps = (TextView) findViewById(R.id.tv_selecps);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        tv_seleccs = (TextView) findViewById(R.id.tv_seleccs);
        tv_selectarea = (TextView) findViewById(R.id.tv_selectarea);
        tv_leixing = (TextView) findViewById(R.id.tv_leixing);
        iv_has = (ImageView) findViewById(R.id.iv_has);
        iv_no = (ImageView) findViewById(R.id.iv_no);
        // Selecting the licence option shows the licence tile and fields and makes submit require
        // them.
        iv_has.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flagg = 1;
                iv_has.setImageResource(R.drawable.pointin);
                iv_no.setImageResource(R.drawable.pointoff);
                img_sl_zz.setVisibility(View.VISIBLE);
                mLin_yyzzinfo.setVisibility(View.VISIBLE);
            }
        });
        // Hides the licence tile and fields. Values already typed or uploaded stay, but submit
        // neither checks nor sends them while `flagg` is 0.
        iv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flagg = 0;
                iv_has.setImageResource(R.drawable.pointoff);
                iv_no.setImageResource(R.drawable.pointin);
                img_sl_zz.setVisibility(View.GONE);
                mLin_yyzzinfo.setVisibility(View.GONE);

            }
        });


        tv_title.setText("开通商户");
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        rel_province.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The asset is read off the UI thread; `initProvinceDatas` then posts message 0 so
                // the popup opens on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initProvinceDatas();
                    }
                }).start();

                Utils.GoneRuan(getActivity());
            }
        });
        rel_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // No city list is built until a province is shown, so `listmap` has
                        // already been loaded when `initCityDatas` runs.
                        if (!tv_selecps.getText().toString().trim().equals("")) {
                            initCityDatas(tv_selecps.getText().toString());
                        }
                    }
                }).start();

                Utils.GoneRuan(getActivity());
            }
        });
        rel_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Area lookup needs both province and city text, because it walks the
                        // province entry and then the city entry in `listmap`.
                        if (!tv_selecps.getText().toString().trim().equals("") && !tv_seleccs.getText().toString().trim().equals("")) {
                            initAreaDatas(tv_selecps.getText().toString(), tv_seleccs.getText().toString());
                        }

                    }
                }).start();

                Utils.GoneRuan(getActivity());
            }
        });
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure, so only one toast
                // appears per tap. The type check passes only when `tv_leixing`'s text contains
                // "店".
                if (et_dpname.getText().toString().equals("")) {
                    showToast(getActivity(), "请输入店铺名称");
                } else if (!tv_leixing.getText().toString().contains("店")) {
                    showToast(getActivity(), "请选择商户类型");
                } else if (et_address.getText().toString().equals("") || tv_selecps.getText().toString().equals("") || tv_seleccs.getText().toString().equals("") || tv_selectarea.getText().toString().equals("")) {
                    showToast(getActivity(), "请输入地址");
                } else if (strpath1.equals("")) {
                    showToast(getActivity(), "请传法人身份证正面照");
                } else if (strpath2.equals("")) {
                    showToast(getActivity(), "请传法人身份证反面照");
                } else if (et_yyzzZipcode.getText().toString().equals("")) {
                    showToast(getActivity(), "请输入邮政编码");
                } else if (strpath8.equals("")) {
                    showToast(getActivity(), "请传手持身份证");
                } else if (strpath3.equals("")) {
                    showToast(getActivity(), "请传内景照");
                } else if (strpath7.equals("")) {
                    showToast(getActivity(), "请传结算卡照");
                } else if (strpath4.equals("")) {
                    showToast(getActivity(), "请传店铺内景照");
                } else {
                    // Licence checks apply only when the licence option is selected; each `return`
                    // stops the submit before `dizhi` is built.
                    if (flagg == 1) {
                        if (et_yyzzCities.getText().toString().equals("")) {
                            showToast(getActivity(), "请输入营业执照注册省市");
                            return;
                        } else if (et_yyzzName.getText().toString().equals("")) {
                            showToast(getActivity(), "请填写营业执照名称");
                            return;
                        } else if (et_yyzzLegalName.getText().toString().equals("")) {
                            showToast(getActivity(), "请填写营业执照法人");
                            return;
                        } else if (et_yyzzID.getText().toString().equals("")) {
                            showToast(getActivity(), "请填写营业执照编号");
                            return;
                        } else if (et_yyzzData.getText().toString().equals("")) {
                            showToast(getActivity(), "请填写营业执照到期时间");
                            return;
                        } else if (et_yyzzSpace.getText().toString().equals("")) {
                            showToast(getActivity(), "请填写营业经营范围");
                            return;
                        } else if (strpath6.equals("")) {
                            showToast(getActivity(), "请传营业执照");
                            return;
                        }
                    }
                    // Parts are joined with no separator: province "P", city "C", area "A" and
                    // address "X" give "PCAX".
                    dizhi = tv_selecps.getText().toString() + tv_seleccs.getText().toString() + tv_selectarea.getText().toString() + et_address.getText().toString();
                    try {
                        sendRgshRequest();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        tv_leixing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initLeixingDatas();
                    }
                }).start();

                Utils.GoneRuan(getActivity());
            }
        });

    }

    /**
     * Created on the UI thread, so picker lists built on worker threads are shown from here. The
     * message number picks both the list and the popup's target field (1 province, 2 city, 3 area,
     * 4 type).
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 0:
                    // A new province invalidates the city and area already shown, so both are
                    // cleared before the popup opens.
                    tv_seleccs.setText("");
                    tv_selectarea.setText("");
                    initBottomPopwindow(listprovince, 1);
                    break;
                case 1:
                    // A new city invalidates only the area.
                    tv_selectarea.setText("");
                    initBottomPopwindow(listcity, 2);
                    break;
                case 2:
                    initBottomPopwindow(listarea, 3);
                    break;
                case 3:
                    initBottomPopwindow(listleixing, 4);
                    break;

            }
        }
    };

    /**
     * Uses its own list, so listmap and the city and area lookups are left as they were.
     */
    public void initLeixingDatas() {
        listleixing = new ArrayList<>();
        String jsonStr = Utils.getJsonFromAssets(getActivity(), "province_leixing.json");
        List<Map<String, Object>> leixingmap = Utils.parseJsonList(jsonStr);
        for (int i = 0; i < leixingmap.size(); i++) {
            LogUtil.e("类型***", leixingmap.get(i).get("name").toString());
            listleixing.add(leixingmap.get(i).get("name").toString());
        }
        // Two blank entries are appended, as for every list passed to the wheel popup.
        listleixing.add("");
        listleixing.add("");
        handler.sendEmptyMessage(3);
    }

    /**
     * 弹窗
     */
    private void operateDialog(Activity context, final int id) {
        // One dialog per tap; the field holds it so the click listener can dismiss it.
        dialog = new Dialog(context, R.style.flashbuyDialog);
        View view = context.getLayoutInflater().inflate(R.layout.photo_dialog_sl, null);
        ImageView iv_idcard = (ImageView) view.findViewById(R.id.iv_idcard);
        iv_idcard.setImageResource(id);
        setViewhw(iv_idcard, id);
        iv_idcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the sample picture starts the camera; the result comes back through
                // `onActivityResult` with request code 0.
                takePhoto();
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();

    }

    public void setViewhw(ImageView view, int id) {
        // Width is the screen width minus 40dp, and height keeps each sample's ratio. For example,
        // 1080px at density 3 gives cwidth 960, so the licence sample is 960*960/614 = 1500 and
        // the ID-front or card sample is 960*787/620 = 1218. Multiplying before dividing keeps
        // integer division from losing the ratio.
        int cwidth = Utils.getScreenWidth(getActivity()) - Utils.dp2px(getActivity(), 40);
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) view.getLayoutParams();
        llp.width = cwidth;
        if (id == R.mipmap.img_sl_zz) {
            llp.height = cwidth * 960 / 614;
        } else if (id == R.mipmap.img_sl_sfzz || id == R.mipmap.img_sl_jsk) {
            llp.height = cwidth * 787 / 620;
        } else if (id == R.mipmap.img_sl_scsyt) {
            llp.height = cwidth * 1000 / 620;
        } else {
            llp.height = cwidth * 585 / 620;
        }
        view.setLayoutParams(llp);
    }

    public void takePhoto() {

        if (Utils.Permission_CAMERA(getActivity())) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 检查内存卡
                // Inserting an empty MediaStore row yields a URI for the camera to write into;
                // `photoUri` is then read back in `onActivityResult` because the result intent is
                // not used for request code 0.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ContentValues values = new ContentValues();
                photoUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, 0);
            } else {
                Utils.showToast(getActivity(), "内存卡不存在");
            }
        } else {
            showToast(getActivity(), "请开启相机权限");
        }

    }

    public void initBottomPopwindow(final List<String> liststr, final int fflags) {
        View contentView = getLayoutInflater().inflate(R.layout.wheelcontent, null);
        // Copies the list into an array for the wheel; the list already ends with the two blank
        // entries its loader appended.
        String[] PLANETS = new String[liststr.size()];
        for (int i = 0; i < liststr.size(); i++) {
            PLANETS[i] = liststr.get(i);
        }
        final WheelView wv = (WheelView) contentView.findViewById(R.id.wheel_view_wv);
        TextView tv_msgdate = (TextView) contentView.findViewById(R.id.tv_msgdate);
        wv.setOffset(1);
        wv.setItems(Arrays.asList(PLANETS));
        // Clearing the selection here means a confirm without any scroll falls back to the first
        // list entry below.
        thepostion = 0;
        stritem = "";
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                thepostion = selectedIndex;
                stritem = item;

            }
        });

        tv_msgdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 将最后选择的项显示到text上
                popupWindow.dismiss();
                // A position of 0 means `onSelected` did not fire since the popup opened. For
                // example, with provinces ["A","B","",""], confirming straight away writes "A"; an
                // empty list writes "".
                if (thepostion == 0) {
                    thepostion = 1;
                    stritem = liststr.isEmpty() ? "" : liststr.get(0);
                }
                if (fflags == 1) {
                    tv_selecps.setText(stritem);
                } else if (fflags == 2) {
                    tv_seleccs.setText(stritem);
                } else if (fflags == 3) {
                    tv_selectarea.setText(stritem);
                } else if (fflags == 4) {
                    tv_leixing.setText(stritem);
                }
                // Reset after use so the next popup starts with no selection.
                thepostion = 0;
                stritem = "";

            }
        });

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        popupWindow.setAnimationStyle(R.style.animation);// 设置动画
        // Dims the window while the popup is shown; `poponDismissListener` restores full opacity
        // however the popup is closed.
        backgroundAlpha(0.5f);// 透明度
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // popwindow消失时，改变背景透明度
            backgroundAlpha(1f);

        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may cause this activity to be recreated, so the output URI and slot are saved
        // for the result to use.
        outState.putParcelable("photoUri", photoUri);
        outState.putInt("flag", flag);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Keeps the current `flag` as the default if the bundle has no entry.
        photoUri = savedInstanceState.getParcelable("photoUri");
        flag = savedInstanceState.getInt("flag", flag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed captures do nothing; only `RESULT_OK` reaches the upload.
        if (resultCode == RESULT_OK) {
            // For request code 1 the image URI comes from the returned intent; for other codes the
            // `photoUri` set by `takePhoto` is queried.
            if (requestCode == 1) {
                if (data == null) {
                    Utils.showToast(this, "选择图片文件出错");
                    return;
                }
                photoUri = data.getData();
                if (photoUri == null) {
                    Utils.showToast(this, "选择图片文件出错");
                    return;
                }
            }
            String[] pojo = {MediaStore.Images.Media.DATA};
            try {
                // Looks up the file-system path of the image through the MediaStore DATA column.
                Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
                    cursor.moveToFirst();
                    picPath = cursor.getString(columnIndex);
                    // The cursor is closed here only below SDK 14.
                    if (Build.VERSION.SDK_INT < 14) {
                        cursor.close();
                    }

                }

                // Keeps the last path segment: "/storage/emulated/0/DCIM/IMG_1.jpg" gives
                // "IMG_1.jpg", the name the compressed copy is saved and uploaded under.
                str_picname = picPath.split("/")[picPath.split("/").length - 1];
                LogUtil.e("imagePath是多少……", "imagePath = " + picPath);
                LogUtil.e("str_picname是多少……", "str_picname = " + str_picname);
                Utils.SaveBitmap(Utils.getimage(picPath), str_picname);
                picmaibo = "mnt/sdcard/picture/" + str_picname;
                doUploadTest(picmaibo);
            } catch (NullPointerException e) {
                showToast(getActivity(), "图片上传失败");
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 图片上传服务器
     *
     * @param uris
     */
    private void doUploadTest(String uris) {
        String path = uris;
        String url = UrlConstants.uploadHeadImage();

        Map<String, String> params = new HashMap<>();
        //传参
        params.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        params.put("appType", "android");

        // A missing file stops before the progress dialog is shown, so no dismiss is needed on
        // this path.
        File f1 = new File(path);
        if (!f1.exists()) {
            Toast.makeText(getApplicationContext(), "图片不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog.show();


        String token = PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN);
        MultipartRequest request = new MultipartRequest(token, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.e("onResponse", response);
                LogUtil.i(TAG, "onResponse: 返回成功");
                // Unwraps a response that arrives as an escaped string: the raw text
                // "{\"respCode\":\"000\"}", including its outer quotes, loses every backslash and
                // then its first and last characters, leaving {"respCode":"000"}.
                if (response.contains("\\")) {
                    String s = response.replace("\\", "");
                    LogUtil.i(TAG, "onResponse: s=" + s);
                    response = s.substring(1, s.length() - 1);
                    LogUtil.i(TAG, "onResponse: response=" + response);
                }
                progressDialog.dismiss();
                Map<String, Object> mapdata = Utils.parseJsonMap(response);
                // Anything other than respCode "000", including no respCode at all, counts as a
                // failure and leaves the slot unchanged.
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        Utils.showToast(getApplicationContext(), "上传成功 ");
                        // `flag` is read when the response arrives, so it must still hold the slot
                        // of the tile that started this upload. The picture is decoded from
                        // `picPath` again to fill the tile.
                        if (flag == 1) {
                            img_sl_sfzz.setImageBitmap(Utils.getimage(picPath));
                            strpath1 = mapdata.get("fileName").toString();
                        } else if (flag == 2) {
                            img_sl_sfzf.setImageBitmap(Utils.getimage(picPath));
                            strpath2 = mapdata.get("fileName").toString();
                        } else if (flag == 6) {
                            img_sl_zz.setImageBitmap(Utils.getimage(picPath));
                            strpath6 = mapdata.get("fileName").toString();
                        } else if (flag == 3) {
                            img_sl_dn.setImageBitmap(Utils.getimage(picPath));
                            strpath3 = mapdata.get("fileName").toString();
                        } else if (flag == 4) {
                            img_sl_md.setImageBitmap(Utils.getimage(picPath));
                            strpath4 = mapdata.get("fileName").toString();
                        } else if (flag == 8) {
                             img_sl_sc.setImageBitmap(Utils.getimage(picPath));
                            strpath8 = mapdata.get("fileName").toString();

                        } else if (flag == 7) {
                            img_sl_jsk.setImageBitmap(Utils.getimage(picPath));
                            strpath7 = mapdata.get("fileName").toString();
                        }

                    } else {
                        Utils.showToast(getApplicationContext(), "上传失败 ");
                    }
                } else {
                    Utils.showToast(getApplicationContext(), "上传失败 ");

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Utils.showToast(getApplicationContext(), "上传失败 ");
                LogUtil.i("YanZi", "error,response = " + error.getMessage());
            }
        }, "jarFile", f1, params);

        // Volley runs the request in the background and delivers both listeners on the main
        // thread.
        mSingleQueue.add(request);
    }

    /**
     * 省
     */
    public void initProvinceDatas() {
        listprovince = new ArrayList<String>();
        String jsonStr = Utils.getJsonFromAssets(getActivity(), "province.json");
        // Kept in the field, because the city and area loaders search it by province name.
        listmap = Utils.parseJsonList(jsonStr);
        for (int i = 0; i < listmap.size(); i++) {
            LogUtil.e("省***", listmap.get(i).get("name").toString());
            listprovince.add(listmap.get(i).get("name").toString());
        }
        // 尾部补两个空项
        listprovince.add("");
        listprovince.add("");
        // Message 0 also makes the handler clear city and area before showing provinces.
        handler.sendEmptyMessage(0);

    }

    /**
     * 市
     */
    public void initCityDatas(String provinceName) {
        listcity = new ArrayList<String>();
        // Matches by exact name. If no province matches, the list stays empty and gets no blank
        // entries, but the popup still opens.
        for (int i = 0; i < listmap.size(); i++) {
            if (listmap.get(i).get("name").toString().equals(provinceName)) {
                // 获取所有市
                List<Map<String, Object>> listcitys = Utils.parseJsonList(listmap.get(i).get("sub").toString());
                for (int j = 0; j < listcitys.size(); j++) {
                    listcity.add(listcitys.get(j).get("name").toString());
                }
                listcity.add("");
                listcity.add("");
            }
        }
        // Sent even when nothing matched, so a popup always appears for a tap.
        handler.sendEmptyMessage(1);
    }

    /**
     * 区
     */
    public void initAreaDatas(String provinceName, String cityName) {
        listarea = new ArrayList<String>();
        for (int i = 0; i < listmap.size(); i++) {
            if (listmap.get(i).get("name").toString().equals(provinceName)) {
                List<Map<String, Object>> listcitys = Utils.parseJsonList(listmap.get(i).get("sub").toString());
                for (int j = 0; j < listcitys.size(); j++) {
                    if (listcitys.get(j).get("name").toString().equals(cityName)) {
                        try {
                            // The city's "sub" value is parsed as a JSON array, and each element's
                            // string form becomes one area name.
                            JSONArray jas = new JSONArray(listcitys.get(j).get("sub").toString());
                            for (int k = 0; k < jas.length(); k++) {
                                listarea.add(jas.get(k).toString());
                            }
                            listarea.add("");
                            listarea.add("");
                        } catch (JSONException e) {

                        }
                    }
                }
            }
        }
        // If that array fails to parse, the exception is swallowed and the popup opens with
        // whatever entries were added.
        handler.sendEmptyMessage(2);
    }

    /**
     * 商户信息提交
     *
     * @throws JSONException
     */
    public void sendRgshRequest() throws JSONException {

        // Dismissed in both the response and the error callback.
        progressDialog.show();
        String url = UrlConstants.AddMerAu();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("shortType", tv_leixing.getText().toString());
        localAjaxParams.put("merchantName", et_dpname.getText().toString());
        // The same concatenated address fills both address and licenseAddress.
        localAjaxParams.put("address", dizhi);
        localAjaxParams.put("frontIDPath", strpath1);
        localAjaxParams.put("backIDPath", strpath2);
        localAjaxParams.put("cardIDPath", strpath7);
        localAjaxParams.put("interiorView1Path", strpath3);
        localAjaxParams.put("shopPath", strpath4);
        localAjaxParams.put("licenseAddress", dizhi);
        localAjaxParams.put("licenseZipcode", et_yyzzZipcode.getText().toString().trim());
        // Licence fields are only added when the licence option is selected, matching the submit
        // checks above.
        if (flagg == 1) {
            localAjaxParams.put("licenseCities", et_yyzzCities.getText().toString().trim());
            localAjaxParams.put("licenseName", et_yyzzName.getText().toString().trim());
            localAjaxParams.put("licenseID", et_yyzzID.getText().toString().trim());
            localAjaxParams.put("licensePath", strpath6);
            localAjaxParams.put("licenseLegalName", et_yyzzLegalName.getText().toString().trim());
            localAjaxParams.put("licenseData", et_yyzzData.getText().toString().trim());
            localAjaxParams.put("licenseSpace", et_yyzzSpace.getText().toString().trim());
        }
        localAjaxParams.put("handInCashierDeskPath", strpath8);

        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                // As with uploads, only respCode "000" counts as success.
                Map<String, Object> mapdata = parseJsonMap(result);
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        showToast(getActivity(), "提交成功");
                        // On success the screens registered through `addSmrzActivity` are handed
                        // to `exitSmrz`, and then this one finishes.
                        BaseApplication.getInstance().exitSmrz();
                        finish();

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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued picker messages, so a loader thread finishing after destroy cannot open a
        // popup for this activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
