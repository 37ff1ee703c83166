// Stand-in for the Baidu OCR Android SDK's access token (never obtained here).
package com.baidu.ocr.sdk.model;

public class AccessToken {
}
