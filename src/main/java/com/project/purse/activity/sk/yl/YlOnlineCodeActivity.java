/*
 * Shows a payment QR code for the amount passed in the launch Intent. initLayout reads the extras
 * and sets the save folder. initView binds the views and then calls HuifuFunctionScan, which posts
 * the merchant id, channel, amount, account type, location and coupon with the stored token. When
 * the response has respCode "000" and a non-empty content, that string is kept in urls and drawn
 * by createQRImage into iv_twocode. urls also gates saving: the album button does nothing until it
 * is filled. A network error closes the screen.
 */
package com.project.purse.activity.sk.yl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseActivity;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
import com.project.purse.util.UmengShareUtils;
import com.project.purse.util.UrlConstants;
import com.project.purse.util.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YlOnlineCodeActivity extends BaseActivity {

    private static final String TAG = "YlOnlineCodeActivity";
    /**
     * Static, so every instance shares it; initLayout sets it to getPath() plus "/Code", and
     * saveFile writes its images there.
     */
    private static String SAVE_REAL_PATH = "";
    private TextView tv_title;

    private TextView mText_wechat_towcode_amt, tv_shear, mText_code_txt;
    private LinearLayout mLin_download_album, mLin_identify_code, main;
    private ImageView iv_twocode;
    private ImageButton leftButton;
    /**
     * These defaults are replaced by the Intent extras in initLayout; Bundle.getString returns
     * null for a missing key, so any of them can become null.
     */
    private String transAmt = "", acctype = "0", channelCode = "", couponId = "";
    /**
     * QRCode holds the QRCODE preference read in onResume. urls stays "" until the server returns
     * content, and the save handler checks for that empty value.
     */
    String QRCode = "0", urls = "";
    /**
     * createQRImage asks the writer for a matrix of exactly this size, so the pixel array and
     * bitmap indices line up with it.
     */
    private int QR_WIDTH = 400, QR_HEIGHT = 400;
    private Bitmap bitmap;
    private UmengShareUtils umengShareUtils;

    @Override
    public void initLayout() {
        // Registers this screen with the application together with the other Yl screens.
        BaseApplication.getInstance().addYlActivity(this);
        setContentView(R.layout.activity_yl_online_code);
        // Uses getExtras() directly; YlOnlineCodeInfoActivity.startIntet puts all four keys read
        // here.
        transAmt = getIntent().getExtras().getString("transAmt");
        acctype = getIntent().getExtras().getString("acctype");
        channelCode = getIntent().getExtras().getString("channelCode");
        couponId = getIntent().getExtras().getString("couponId");
        LogUtil.i(TAG, "initLayout:   transAmt:" + transAmt + "   acctype:" + acctype + "   couponId:" + couponId + "   channelCode:" + channelCode);
        SAVE_REAL_PATH = getPath() + "/Code";
        mLocationClient.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume; it decides the caption visibility in initView and is tested in
        // the long-press handler.
        QRCode = PreferencesUtils.getString(getActivity(), PreferencesUtils.QRCODE);
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        mText_wechat_towcode_amt = (TextView) findViewById(R.id.mText_wechat_towcode_amt);
        tv_shear = (TextView) findViewById(R.id.tv_shear);
        mText_code_txt = (TextView) findViewById(R.id.mText_code_txt);
        tv_shear.setVisibility(View.GONE);
        mLin_download_album = (LinearLayout) findViewById(R.id.mLin_download_album);
        mLin_identify_code = (LinearLayout) findViewById(R.id.mLin_identify_code);
        main = (LinearLayout) findViewById(R.id.main);
        iv_twocode = (ImageView) findViewById(R.id.iv_twocode);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        tv_title.setText("收款二维码");
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mText_wechat_towcode_amt.setText(transAmt);

        mLin_identify_code.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!QRCode.equals("0") && !QRCode.equals("1") || urls.length() > 0) {
                }
                return false;
            }
        });

        // "1" or "2" hides the caption; any other value, including the default "0", shows it.
        if (QRCode.equals("1") || QRCode.equals("2")) mText_code_txt.setVisibility(View.INVISIBLE);
        else mText_code_txt.setVisibility(View.VISIBLE);

        mLin_download_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a successful response are ignored, because urls is still "".
                if (urls.length() > 0) {
                    try {
                        // The background is turned white and the caption hidden so the snapshot
                        // holds only the code; both are restored after the toast. On IOException
                        // the catch leaves them white and hidden.
                        mLin_identify_code.setBackgroundResource(R.color.white);
                        mText_code_txt.setVisibility(View.INVISIBLE);
                        saveFile(Utils.convertViewToBitmap(mLin_identify_code));
                        showToast(getActivity(), "保存成功");
                        mLin_identify_code.setBackgroundResource(R.color.whites2);
                        mText_code_txt.setVisibility(View.VISIBLE);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        tv_shear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares urls as the link, with a bitmap of the whole main layout. tv_shear is set
                // GONE above, so this runs only if that view is made visible again.
                umengShareUtils = new UmengShareUtils(getActivity(), getActivity().getString(R.string.app_name), urls, getActivity().getString(R.string.app_name), Utils.convertViewToBitmap(main), 1);
                umengShareUtils.share();
            }
        });
        try {
            // The request goes out as soon as the views are bound; a JSONException while building
            // parameters is only printed.
            HuifuFunctionScan();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //创建保存图片的文件
    public void saveFile(Bitmap bm) throws IOException {
        // Creates the folder if needed, then a new file named erweima_ plus the current
        // milliseconds, so each save gets its own name.
        String subForder = SAVE_REAL_PATH;
        File foder = new File(subForder);
        if (!foder.exists()) {
            foder.mkdirs();
        }
        File myCaptureFile = new File(subForder, "erweima_" + System.currentTimeMillis() + ".png");
        if (!myCaptureFile.exists()) {
            myCaptureFile.createNewFile();
        }
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        // Writes JPEG data at quality 80 into the stream.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
        // The media-scan broadcast asks the system to index the new file so it shows up in the
        // gallery.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(myCaptureFile);
        intent.setData(uri);
        sendBroadcast(intent);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // umengShareUtils is only created when the share view is tapped; until then a result is
        // skipped.
        if (umengShareUtils != null) {
            umengShareUtils.authSSO(requestCode, resultCode, data);
        }
    }

    /**
     * Renders url as a UTF-8 QR code into a QR_WIDTH by QR_HEIGHT bitmap, stores it in bitmap and
     * shows it in iv_twocode; a WriterException is printed and leaves the image unchanged.
     */
    public void createQRImage(String url) {
        LogUtil.i(TAG, "createQRImage: " + url);
        try { // 判断URL合法性
            // A null or empty url returns at once and leaves the ImageView as it was.
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType,
                    String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE,
                    QR_WIDTH, QR_HEIGHT, hst); int[] pixels = new int[QR_WIDTH * QR_HEIGHT]; // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    // Dark modules become opaque black and the rest opaque white, in row-major
                    // order; for example x=5, y=2 goes to index 2*400+5=805.
                    if (bitMatrix.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else { // 设置背景颜色
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            iv_twocode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs the fields filled by initLayout. progressDialog is shown here and dismissed in both
     * callbacks. Only a success response with content changes urls.
     */
    public void HuifuFunctionScan() throws JSONException {
        String url = UrlConstants.getHuifuFunctionScan();
        progressDialog.show();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("channelCode", channelCode);
        localAjaxParams.put("transAmt", transAmt);
        localAjaxParams.put("acctype", acctype);
        String location = PreferencesUtils.getString(getActivity(), PreferencesUtils.LOCATION);
        // A stored location shorter than 2 characters counts as unset. The derived name is cached
        // only when it contains 市, so an unresolved name is derived again on the next call.
        if (location.length() < 2) {
            location = Utils.getCSname(getApplicationContext());
            if (location.contains("市")) {
                PreferencesUtils.putString(getActivity(), PreferencesUtils.LOCATION, location);
            }
        }
        localAjaxParams.put("location", location);
        localAjaxParams.put("couponId", couponId);
        localAjaxParams.put("frontUrl", getResources().getString(R.string.frontUrl));
        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                // When respCode is missing or not "000", the dialog closes with no message, the
                // image stays empty and saving stays disabled.
                if (mapdata.get("respCode") != null) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        if (mapdata.containsKey("content") && mapdata.get("content").toString().length() > 0) {
                            urls = mapdata.get("content").toString();
                            createQRImage(urls);
                        } else {
                            showToast("二维码生成失败，请返回重试");
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                progressDialog.dismiss();
                // The screen is closed before the toast; the toast still uses this activity as its
                // context.
                finish();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }
}
