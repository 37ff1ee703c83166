/*
 * Shows a merchant's collection QR code. Each time the screen resumes, it posts the stored
 * merchant id and token to the user-info endpoint, copies the returned status fields into
 * preferences, then reads them back and branches on merchant type and settlement status. Only a
 * merchant of type 1, 10 or 50 with a settlement status other than "0" gets isflo set, which
 * unlocks saving. If that merchant's credit rating type is "1", the payment URL is requested and
 * encoded into a 700x700 QR bitmap shown in ivewm. Tapping ivewm once saving is unlocked renders
 * the main layout to a PNG on external storage and asks the media scanner to index it.
 */
package com.project.purse.activity_merchants.sk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的二维码
 **/
public class MyCodeActivity_merchants extends BaseActivity {
    /**
     * Evaluated once when the class loads. If external storage reports mounted, its absolute path
     * is used, otherwise the literal fallback, so a later change in mount state is not picked up.
     */
    private static final String SAVE_PIC_PATH = Environment.getExternalStorageState().equalsIgnoreCase(
            Environment.MEDIA_MOUNTED
    ) ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";
    /**
     * Folder that saveFile creates if needed and writes its single image into.
     */
    private static final String SAVE_REAL_PATH = SAVE_PIC_PATH + "/baby/MyCode";
    private TextView tv_title;
    private TextView tv_save;
    private RelativeLayout main;
    /**
     * ivewm receives the generated QR bitmap and is also the tap target for saving; ivewm3 is only
     * looked up here.
     */
    private ImageView ivewm, ivewm3;
    /**
     * These four status strings are reset in onResume and refilled from preferences after a
     * successful user-info response.
     */
    private String authState = "";
    private String merchantType = "0";
    private String merchantAuthMsg = "";
    private String settlementstatus = "";
    private TextView text;
    private ImageView img_cord_bg_1;
    /**
     * Gate for saving; it is false until the user-info branch for a settled merchant of type 1, 10
     * or 50 sets it.
     */
    private Boolean isflo = false;
    /**
     * Pixel size passed to the encoder and used for the pixel buffer, so 700 x 700 means 490000
     * ints per code.
     */
    private int QR_WIDTH = 700, QR_HEIGHT = 700;
    /**
     * Holds the last payUrl received from the collection-code endpoint.
     */
    private String urls = "";

    @Override
    public void initLayout() {
        //设置布局内容
        setContentView(R.layout.activity_cord_activity_merchants);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i(TAG, "onResume: ");
        // Defaults are restored before the request so the fields never keep values from an earlier
        // visit while the response is pending.
        authState = "0";
        merchantType = "0";
        merchantAuthMsg = "";
        settlementstatus = "0";
        try {
            // Runs on every return to the foreground, so status changes made on other screens
            // (opening a merchant, binding a card) are picked up here.
            sendUserInfoRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_save = (TextView) findViewById(R.id.tv_save);
        text = (TextView) findViewById(R.id.text);
        main = (RelativeLayout) findViewById(R.id.main2);
        ivewm = (ImageView) findViewById(R.id.ivewm2);
        ivewm3 = (ImageView) findViewById(R.id.ivewm3);
        img_cord_bg_1 = findViewById(R.id.img_cord_bg_1);
        ivewm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (isflo) {
                    try {
                        // The text view is hidden before capture so it is left out of the saved
                        // image; nothing here makes it visible again.
                        text.setVisibility(View.GONE);
                        // The success toast is reached only if saveFile throws no IOException; on
                        // failure the trace is printed and no message is shown.
                        saveFile(Utils.convertViewToBitmap(main));
                        showToast("保存成功");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast("请先开通");
                }
            }
        });
    }

    /**
     * Builds an RGB_565 bitmap (no alpha) at the view's current size, paints the background
     * drawable or plain white, then draws the view on top. A view not yet laid out has zero size,
     * and Bitmap.createBitmap rejects that with IllegalArgumentException.
     */
    public static Bitmap getBitmapFromView(View v) {
        //创建对应大小的bitmap
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        Drawable bgDrawable = v.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(c);
        } else {
            c.drawColor(Color.WHITE);
        }
        v.draw(c);
        return b;
    }

    /**
     * Sets the view's width to the screen width and scales h by the ratio of the larger to the
     * smaller of w and screen width. With screen 720: w=1080 gives 1080/720*h = 1.5h; w=540 gives
     * 720/540*h ≈ 1.33h. The view's layout params must be LinearLayout params or the cast throws.
     */
    public void setP(View vv, int h, int w) {
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) vv.getLayoutParams();
        llp.width = Utils.getScreenWidth(getActivity());
        if (w - Utils.getScreenWidth(getActivity()) > 0) {
            llp.height = (int) ((Double.valueOf(w + "") / Double.valueOf(Utils.getScreenWidth(getActivity()) +
                            ""
            )) * (Double.valueOf(h + "")));
        } else {
            llp.height = (int) ((Double.valueOf(Utils.getScreenWidth(getActivity()) + "") /
                    (Double.valueOf(w + ""))
            ) * (Double.valueOf(h + "")));
        }
        vv.setLayoutParams(llp);
    }

    /**
     * 收款码网络请求，成功后生成二维码
     *
     * @throws JSONException
     */
    public void sendSmsRequest() throws JSONException {
        // Shown here and dismissed in both callbacks below, so the dialog stays up for the whole
        // round trip.
        progressDialog.show();
        String url = UrlConstants.getCollectionCode();
        JSONObject localAjaxParams = new JSONObject();

        // Both requests send the same body: the merchant id from preferences and a fixed app type,
        // with the stored token passed separately to postToken.
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("appType", "android");

        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                LogUtil.e("result***", result);
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                // Only respCode "000" produces a code; any other response leaves the current image
                // unchanged, with no message.
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        urls = mapdata.get("payUrl").toString();
                        createQRImage(urls);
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
     * Null or empty input returns early and leaves the image untouched; a WriterException is
     * printed and has the same effect.
     */
    public void createQRImage(String url) {
        try {
            //判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // The UTF-8 hint lets the encoder take URLs with non-ASCII characters.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // Fills a row-major buffer: module (x, y) goes to index y*QR_WIDTH + x, so x=3, y=2
            // lands at 1403. Set modules become opaque black, the rest opaque white.
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }

                }
            }
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            // Stride QR_WIDTH matches the row length used when filling the buffer, so rows line
            // up.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            ivewm.setImageBitmap(bitmap);

        } catch (WriterException e) {
            e.printStackTrace();
        }


    }

    /**
     * Always writes to the same MyCode.png, so each save overwrites the last. The quality argument
     * 100 has no effect on lossless PNG output.
     */
    public void saveFile(Bitmap bm) throws IOException {
        String subForder = SAVE_REAL_PATH;
        File foder = new File(subForder);
        if (!foder.exists()) {
            foder.mkdirs();
        }
        File myCaptureFile = new File(subForder, "MyCode.png");
        if (!myCaptureFile.exists()) {
            myCaptureFile.createNewFile();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(myCaptureFile);
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (FileNotFoundException e0) {
            e0.printStackTrace();
            throw e0;
        }

        // Flush and close run only after the stream opened; a failure while writing propagates as
        // IOException.
        out.flush();
        out.close();
        // The scan broadcast lets gallery apps list the new image without waiting for a full media
        // rescan.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(myCaptureFile);
        intent.setData(uri);
        getActivity().sendBroadcast(intent);

    }

    /**
     * 用户信息网络请求
     *
     * @throws JSONException
     */
    public void sendUserInfoRequest() throws JSONException {
        progressDialog.show();
        String url = UrlConstants.getUserInfo();
        JSONObject localAjaxParams = new JSONObject();

        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("appType", "android");

        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                Map<String, Object> mapdata = parseJsonMap(result);
                LogUtil.i(TAG, "onResponse: " + mapdata.toString());
                progressDialog.dismiss();
                // Each field is stored only when present and non-null, so a key missing from this
                // response keeps the value saved earlier.
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        if (mapdata.containsKey("authenticationStatus") && mapdata.get("authenticationStatus") !=
                                null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS,
                                    mapdata.get("authenticationStatus").toString()
                            );
                        }
                        if (mapdata.containsKey("settlementStatus") && mapdata.get("settlementStatus") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.SETTLEMENTSTATUS,
                                    mapdata.get("settlementStatus").toString()
                            );
                        }
                        if (mapdata.containsKey("merType") && mapdata.get("merType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MERTYPE, mapdata.get("merType")
                                    .toString()
                            );
                        }

                        if (mapdata.containsKey("isSetTransPwd") && mapdata.get("isSetTransPwd") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.ISSETTRANSPWD,
                                    mapdata.get("isSetTransPwd").toString()
                            );
                        }
                        if (mapdata.containsKey("realName") && mapdata.get("realName") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.REALNAME, mapdata.get
                                    ("realName").toString()
                            );
                        }
                        if (mapdata.containsKey("merchantName") && mapdata.get("merchantName") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MERCHANTNAME, mapdata.get
                                    ("merchantName").toString()
                            );
                        }
                        if (mapdata.containsKey("merchantAuthMsg") && mapdata.get("merchantAuthMsg") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MERCHANTAUTHMSG, mapdata.get
                                    ("merchantAuthMsg").toString()
                            );
                        }

                        if (mapdata.containsKey("creditRatingType") && mapdata.get("creditRatingType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.CREDITRATINGTYPE, mapdata.get
                                    ("creditRatingType").toString()
                            );
                        }
                        if (mapdata.containsKey("merchantType") && mapdata.get("merchantType") != null) {
                            PreferencesUtils.putString(getActivity(), PreferencesUtils.MERCHANTTYPE, mapdata.get
                                    ("merchantType").toString()
                            );
                        }

                        // Values are read back from preferences rather than from the response, so
                        // missing fields fall back to the last stored values.
                        authState = PreferencesUtils.getString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS);
                        merchantType = PreferencesUtils.getString(getActivity(), PreferencesUtils.MERCHANTTYPE);
                        merchantAuthMsg = PreferencesUtils.getString(getActivity(), PreferencesUtils.MERCHANTAUTHMSG);
                        settlementstatus = PreferencesUtils.getString(getActivity(), PreferencesUtils
                                .SETTLEMENTSTATUS);
                        // Reset on every successful response so saving stays locked unless this
                        // response qualifies again.
                        isflo = false;
                        LogUtil.i(TAG, "onResume: authState " + authState);
                        LogUtil.i(TAG, "onResume: merchantType " + merchantType);
                        LogUtil.i(TAG, "onResume: merchantAuthMsg " + merchantAuthMsg);
                        LogUtil.i(TAG, "onResume: settlementstatus " + settlementstatus);
                        // Type "0" means no merchant is open, 1/10/50 are active types, 90/900/500
                        // are under review, and 91 is a failed review shown with the server
                        // message. Any other type just dismisses the dialog again (it was already
                        // dismissed above).
                        if (merchantType.equals("0")) {
                            AuthUtils.showMerTypeDialog(getActivity(), "您未开通商户", "开通标准商户", "开通小额商户",
                                    "1", 0
                            );
                        } else if (merchantType.equals("1") || merchantType.equals("10") || merchantType.equals("50")
                        ) {
                            // Settlement status "0" shows the bind-card dialog and no code is
                            // requested.
                            if (settlementstatus.equals("0")) {
                                AuthUtils.showBindcardDialog(getActivity(), 0);
                            } else {
                                // Set before the credit check, so saving is unlocked even when the
                                // rating is not "1" and no QR code gets fetched.
                                isflo = true;
                                // Only credit rating type "1" requests the payment code; any other
                                // value opens the credit dialog instead.
                                if (PreferencesUtils.getString(getActivity(), PreferencesUtils.CREDITRATINGTYPE)
                                        .equals("1")) {
                                    try {
                                        sendSmsRequest();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    AuthUtils.showXinYongDialog(getActivity());
                                }

                            }
                        } else if (merchantType.equals("90") || merchantType.equals("900") || merchantType.equals
                                ("500")
                        ) {
                            showToast("商户审核中");
                        } else if (merchantType.equals("91")) {
                            AuthUtils.showMerTypeDialog(getActivity(), "商户审核失败", "开通标准商户", "开通小额商户",
                                    merchantAuthMsg, 0
                            );
                        } else {
                            progressDialog.dismiss();
                        }
                    } else {
                        // A non-"000" response code shows nothing to the user, only closes the
                        // dialog.
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                // Network failure closes the dialog and shows the generic error prompt; the status
                // fields keep the defaults set in onResume.
                progressDialog.dismiss();
                Utils.showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    /**
     * Gives the image and the main layout the full screen width, with inverse aspect ratios. For
     * cwidth 1080, the image height is 1080*702/1029 = 736 and main's is 1080*1029/702 = 1583.
     * Multiplying before the integer division keeps precision. The params are changed in place,
     * and the casts need a RelativeLayout parent for the image and a LinearLayout parent for main.
     */
    public void setViewhw(ImageView view) {
        int cwidth = Utils.getScreenWidth(getActivity());
        int cheight = Utils.getScreenHeight(getActivity());
        LogUtil.i("cheight " + cheight);
        LogUtil.i("cwidth " + cwidth);
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        LinearLayout.LayoutParams llp2 = (LinearLayout.LayoutParams) main.getLayoutParams();
        llp.width = cwidth;
        llp2.width = cwidth;
        llp.height = cwidth * 702 / 1029;
        llp2.height = cwidth * 1029 / 702;
        LogUtil.i("cwidth " + llp.width);
        LogUtil.i("height " + llp.height);
    }
}
