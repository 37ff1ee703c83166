/*
 * Shows a payment QR code for a wallet chosen on the previous screen. initLayout reads the amount
 * and payment options from the intent extras and maps the wallet name to a save folder and a QR
 * transaction code. initView binds the views and calls sendJdRequest, which posts the merchant,
 * agent and amount data with the stored token to one of two endpoints. On a successful reply,
 * createQRImage draws the returned URL as a bitmap and lets the album button save it through
 * saveFile, which writes the image and asks the media scanner to index it.
 */
package com.project.purse.activity.sk.code;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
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
import com.project.purse.R;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;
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

/**
 * 付款二维码画面
 */
public class CodeActivity extends BaseActivity {
    private static final String TAG = "CodeActivity";
    private ImageButton leftButton;
    private TextView tv_title, tv_smm;
    private TextView mText_wechat_towcode_amt;
    private ImageView iv_twocode;// 二维码图片展示
    private Button bt_login;

    private LinearLayout mLin_download_album;
    /**
     * Ztc and acctype start at "0"; transType2 is filled from name in initLayout and stays empty
     * when name matches no case.
     */
    private String strmoney = "", type = "", name = "",Ztc = "0",acctype = "0",transType = "0",transType2 = "";
    private String agentType = "";

    //保存二维码路径
    private static String SAVE_REAL_PATH = "";
    String url;
    /**
     * Pixel size of the drawn code; createQRImage sizes its pixel array as QR_WIDTH * QR_HEIGHT,
     * here 200 * 200 = 40000 ints.
     */
    private int QR_WIDTH = 200;
    private int QR_HEIGHT = 200;

    public void initLayout() {
        PreferencesUtils.putString(getActivity(), PreferencesUtils.STOP, "1");
        setContentView(R.layout.wechat_twocode);

        // A key that is absent from the extras yields null here, replacing the field's default.
        strmoney = getIntent().getExtras().getString("money");
        type = getIntent().getExtras().getString("type");
        name = getIntent().getExtras().getString("name");
        acctype = getIntent().getExtras().getString("acctype");
        Ztc = getIntent().getExtras().getString("Ztc");
        transType = getIntent().getExtras().getString("transType");
        agentType = getIntent().getExtras().getString("agentType");

        // Only Ztc gets its default back; sendJdRequest calls Ztc.equals, which would throw on
        // null.
        if( Ztc == null){
            Ztc = "0";
        }

        // A switch on a String throws NullPointerException when name is null; a name matching no
        // case leaves SAVE_REAL_PATH at its previous value and transType2 empty.
        switch (name){
            case "微信":
                SAVE_REAL_PATH = getPath() + "/wxTwoCode";
                transType2 = "WXQR";
                break;
            case "支付宝":
                SAVE_REAL_PATH = getPath() + "/zfbTwoCode";
                transType2 = "ALQR";
                break;
            case "百度钱包":
                SAVE_REAL_PATH = getPath() + "/bdTwoCode";
                transType2 = "BDQR";
                break;
            case "京东钱包":
                SAVE_REAL_PATH = getPath() + "/jdTwoCode";
                transType2 = "JDQR";
                break;
            case "QQ钱包":
                SAVE_REAL_PATH = getPath() + "/qqTwoCode";
                transType2 = "QQQR";
                break;
            case "银联钱包":
                SAVE_REAL_PATH = getPath() + "/ylTwoCode";
                transType2 = "YLQR";
                break;
            case "翼支付":
                SAVE_REAL_PATH = getPath() + "/yzfTwoCode";
                transType2 = "YZFQR";
                break;
        }

        LogUtil.i(TAG, "initLayout:   strmoney:" + strmoney + "   type:" + type + "   acctype:" + acctype
                + "   agentType:" + agentType + "   Ztc:" + Ztc + "   transType:" + transType + "   transType2:" + transType2);
    }


    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_smm = (TextView) findViewById(R.id.tv_smm);

        mText_wechat_towcode_amt = (TextView) findViewById(R.id.mText_wechat_towcode_amt);
        // name and strmoney are set in initLayout, so that method must have run before this one.
        tv_smm.setText(name + " 扫一扫，扫我付款");
        bt_login = (Button) findViewById(R.id.bt_login);
        mLin_download_album = (LinearLayout) findViewById(R.id.mLin_download_album);
        iv_twocode = (ImageView) findViewById(R.id.iv_twocode);
        leftButton = (ImageButton) findViewById(R.id.leftButton);
        tv_title.setText("付款二维码");
        leftButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                CodeActivity.this.finish();
            }
        });
        mText_wechat_towcode_amt.setText(strmoney);
        // The request starts as soon as the views are bound; a JSONException while building its
        // body is only printed, and no code is drawn.
        try {
            sendJdRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates the folder if needed, writes the bitmap to a file named erweima_ plus the current
     * milliseconds, then broadcasts a media-scan intent so the image shows up in the gallery.
     */
    public void saveFile(Bitmap bm) throws IOException {
        // 保存的地址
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
        // 压缩位图
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        // The stream is flushed and closed before the broadcast so the file on disk is complete
        // when it is scanned.
        bos.flush();
        bos.close();
        // 插入图库
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(myCaptureFile);
        intent.setData(uri);
        sendBroadcast(intent);
    }

    /**
     * Shows the progress dialog, picks the endpoint from Ztc, builds the JSON body and posts it
     * with the stored token; the reply is handled asynchronously in the anonymous HttpRequest
     * callbacks.
     */
    public void sendJdRequest() throws JSONException {
        progressDialog.show();
        // Ztc "1" selects the through-train endpoint and the last body branch below; any other
        // value uses the other endpoint.
        if(!Ztc.equals("1")) {
            url = UrlConstants.getWePaygetPwd();
        }else{
            url = UrlConstants.getThroughtrain();
        }
        JSONObject localAjaxParams = new JSONObject();

        // merId, agentId and the token are read from preferences written elsewhere.
        String merId = PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID);
        localAjaxParams.put("merId", merId);
        localAjaxParams.put("agentId", PreferencesUtils.getString(getActivity(), PreferencesUtils.AGENTID));

        // For Ztc other than "1", types 24, 23, 22, 5, -1 and 0 send transPayType 20 with the
        // given agentType and accType "0"; every other type, such as "10", sends transPayType 10
        // with an empty agentType and the received acctype. type must not be null here.
        if(!Ztc.equals("1")) {
            if (type.equals("24") || type.equals("23") || type.equals("22") || type.equals("5")) {
                localAjaxParams.put("transPayType", "20");
                localAjaxParams.put("agentType", agentType);
                localAjaxParams.put("accType", "0");
                localAjaxParams.put("transType", transType2);
            }else if(type.equals("-1") || type.equals("0")){
                localAjaxParams.put("transPayType", "20");
                localAjaxParams.put("agentType", agentType);
                localAjaxParams.put("accType", "0");
                localAjaxParams.put("transType", transType2);
            } else if (type.equals("10")) {
                localAjaxParams.put("transPayType", "10");
                localAjaxParams.put("agentType", "");
                localAjaxParams.put("transType", transType2);
                localAjaxParams.put("accType", acctype);
            } else {
                localAjaxParams.put("transPayType", "10");
                localAjaxParams.put("agentType", "");
                localAjaxParams.put("transType", transType2);
                localAjaxParams.put("accType", acctype);
            }
        }else {
            localAjaxParams.put("transPayType", "10");
            localAjaxParams.put("accType", acctype);
            localAjaxParams.put("agentTypeStr", "0");
            localAjaxParams.put("transType", transType);
        }
        // The amount is sent as the string received from the intent, without conversion.
        localAjaxParams.put("transAmt", strmoney);

        new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                // Only respCode "000" with a transQrUrl key draws a code; "000" without that key
                // leaves the screen open and empty, another code closes the screen, and a missing
                // respCode does nothing more.
                Map<String, Object> mapdata = parseJsonMap(result);
                if (null != mapdata.get("respCode")) {
                    if (mapdata.get("respCode").toString().equals("000")) {
                        if (mapdata.containsKey("transQrUrl")) {
                            String urls = mapdata.get("transQrUrl").toString();
                            createQRImage(urls);
                        }

                    }else {
                        finish();
                    }

                }
            }

            @Override
            public void onErrorResponse() {
                // On a failed request the dialog is dismissed, the screen is closed and an error
                // toast is shown.
                progressDialog.dismiss();
                finish();
                showToast(getActivity(), getResources().getString(R.string.error_prompt));
            }
        }.postToken(url, localAjaxParams, PreferencesUtils.getString(getActivity(), PreferencesUtils.TOKEN));
    }

    //生成二维码并显示，点击保存到相册
    public void createQRImage(String url) {
        try {
            // 判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // Encodes non-ASCII characters in the URL as UTF-8 bytes.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

            QRCodeWriter writer = new QRCodeWriter();
            // A WriterException from encoding is caught at the end and only printed.
            BitMatrix bitMatrix = writer.encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);

            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // Row-major fill: the module at x=3, y=2 goes to index 2 * 200 + 3 = 403; set modules
            // become opaque black, clear ones opaque white.
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }

            // 生成二维码图片的格式
            final Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            // The stride of QR_WIDTH matches the row-major layout of the pixel array.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            iv_twocode.setImageBitmap(bitmap);

            // The listener is attached only after a code is drawn; each tap writes a new
            // timestamped file, and an IOException is printed without the success toast.
            mLin_download_album.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        saveFile(bitmap);
                        Utils.showToast(getActivity(), "保存成功");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }
}
