/*
 * Shows the merchant's collection QR code. initView sizes two images, wires the back button and
 * posts the stored merchant id with the saved token to the collection-code endpoint. A reply whose
 * respCode is "000" has its payUrl drawn as a 150x150 black-and-white bitmap in ivewm, and only
 * then are the save and share handlers attached. Saving draws the whole main layout into a bitmap,
 * writes it under getPath() and asks the media scanner to index it. Sharing sends the same layout
 * capture and is gated on the stored authentication status.
 */
package com.project.purse.activity.selfcenter.code;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *   我的二维码
 */
public class MyCodeActivity extends BaseActivity {

    private ImageButton leftButton;

    private TextView tv_title;

    private LinearLayout main;
    private TextView tv_share, tv_save,tvssave,tv_sharess;

    /**
     * Set both the ZXing matrix size and the pixel buffer length, so the bitmap holds one pixel
     * per matrix cell.
     */
    private int QR_WIDTH = 150, QR_HEIGHT = 150;
    private ImageView ivewm;
    /**
     * Stays null until createQRImage runs for a successful response; onActivityResult checks for
     * that.
     */
    private UmengShareUtils umengShareUtils;
    private ImageView ivicon,ivicon1;
    @Override
    public void initLayout() {
        setContentView(R.layout.myfkcode);
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        main = (LinearLayout) findViewById(R.id.main);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tvssave = (TextView) findViewById(R.id.tvssave);
        tv_sharess = (TextView) findViewById(R.id.tv_sharess);

        ivewm = (ImageView) findViewById(R.id.ivewm);
        ivicon = (ImageView) findViewById(R.id.emicon1);
        ivicon1 = (ImageView) findViewById(R.id.ivicon);

        // Arguments are a design height and width; both images are laid out against a 702-wide
        // design.
        setP(ivicon,309,702);
        setP(ivicon1,150,702);
        leftButton = (ImageButton) findViewById(R.id.leftButton1);
        tv_title.setText("聚合收款码");
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            sendSmsRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the view to full screen width and scales the height by the ratio of screen width to the
     * design width w. On a 1080 px screen the else branch gives 1080 / 702 * 309 = 475.4, stored
     * as 475. When w exceeds the screen width the first branch uses w / screen instead: on a 540
     * px screen this gives 702 / 540 * 309 = 401.7, stored as 401. The view's parent must be a
     * LinearLayout, because its params are cast to LinearLayout.LayoutParams.
     */
    public void setP(View vv, int h, int w) {
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) vv.getLayoutParams();
        llp.width = Utils.getScreenWidth(getActivity());
        if (w - Utils.getScreenWidth(getActivity()) > 0) {
            llp.height = (int) (Double.valueOf(w + "") / Double.valueOf(Utils.getScreenWidth(getActivity()) + "") * Double.valueOf(h + ""));
        } else {
            llp.height = (int) (Double.valueOf(Utils.getScreenWidth(getActivity()) + "") / Double.valueOf(w + "") * Double.valueOf(h + ""));
        }
        vv.setLayoutParams(llp);
    }
    public void sendSmsRequest() throws JSONException {
        // Both callbacks dismiss this dialog. JSONException can only come from the put calls
        // below.
        progressDialog.show();
        String url = UrlConstants.getCollectionCode();
        JSONObject localAjaxParams = new JSONObject();
        localAjaxParams.put("merId", PreferencesUtils.getString(getActivity(), PreferencesUtils.MERID));
        localAjaxParams.put("appType", "android");
       new HttpRequest(getApplicationContext()) {
            @Override
            public void onResponse(String result) {
                LogUtil.e("result***", result);
                progressDialog.dismiss();
                Map<String, Object> mapdata = parseJsonMap(result);
                // Any other respCode only closes the dialog. The image stays empty, and save and
                // share keep no click handlers.
                if (mapdata.get("respCode") != null&&mapdata.get("respCode").toString().equals("000")){
                    createQRImage(mapdata.get("payUrl").toString());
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
     *  生成二维码
     */
    public  void createQRImage(final String url) {
        try {
            // 判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }
            // Encoding with the UTF-8 character set means non-ASCII characters in the URL are
            // encoded as UTF-8 bytes.
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            // Row-major buffer: cell (x, y) maps to index y * QR_WIDTH + x, so x = 10, y = 2 lands
            // at 310.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Set cells become opaque black and clear cells opaque white; with full
                        // alpha the code stays readable on any background.
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }

                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            // A stride of QR_WIDTH matches the row-major indexing of the buffer filled above.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            ivewm.setImageBitmap(bitmap);
            // The handlers are attached here, so tapping save or share does nothing until a code
            // has been created.
            tvssave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Saves a capture of the whole main layout, not just the QR bitmap. The
                        // success toast shows only when saveFile returns without an IOException.
                        saveFile(convertViewToBitmap(main));
                        Utils.showToast(getActivity(),"保存成功");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
             // The shared image is captured once, at this point, so it shows main as laid out when
             // the response arrived.
             umengShareUtils = new UmengShareUtils(getActivity(), getActivity()
                    .getString(com.project.purse.R.string.app_name), url, getActivity().getString(com.project.purse.R.string.app_name), convertViewToBitmap(main), 2);
            tv_sharess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A status of "-1" opens the authentication prompt, "0" the
                    // authentication-error dialog, and "2" an in-progress toast. Any other value
                    // shares.
                    final String authState = PreferencesUtils.getString(getActivity(), PreferencesUtils.AUTHENTICATIONSTATUS);
                    if (authState.equals("-1")) {
                        AuthUtils.showAuthDialog(getActivity());
                    } else if (authState.equals("0")) {
                        AuthUtils.showAuthErrorDialog(getActivity());
                    } else if (authState.equals("2")) {
                        showToast(getActivity(), "实名认证中");
                    } else {
                        umengShareUtils.share();
                    }
                }
            });
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存到相册
     */
    public void saveFile(Bitmap bm) throws IOException {
        // The folder name is appended directly to getPath(), so that path has to end with a
        // separator.
        String subForder = getPath() + "MyCode";
        File foder = new File(subForder);
        if (!foder.exists()) {
            foder.mkdirs();
        }
        // 我们得给图像起个名字
        File myCaptureFile = new File(subForder, "MyCode" + ".png");
        // The file name is fixed, so each save overwrites the previous image.
        if (!myCaptureFile.exists()) {
            myCaptureFile.createNewFile();
        }
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        // 我们会压缩一下进行保存
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
        // The scan broadcast makes the saved file visible to gallery apps without waiting for a
        // full media rescan.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(myCaptureFile);


        intent.setData(uri);
        getActivity().sendBroadcast(intent);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // umengShareUtils is set only after a successful response, so a result that arrives
        // earlier is skipped.
        if (umengShareUtils != null) {
            umengShareUtils.authSSO(requestCode, resultCode, data);
        }
    }
    // Bitmap化
    public Bitmap convertViewToBitmap(final View view) {
        // Draws the view at its current size. It must already be laid out, because
        // Bitmap.createBitmap rejects a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }
}
