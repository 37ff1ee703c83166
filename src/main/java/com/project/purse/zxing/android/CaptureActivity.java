package com.project.purse.zxing.android;

import com.project.purse.qr.QrActivity;

/**
 * 扫码（首页带 "location"，商户收款带 "money"），与 QrActivity 是同一个扫描器
 */
public class CaptureActivity extends QrActivity {
}
