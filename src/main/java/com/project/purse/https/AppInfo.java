package com.project.purse.https;

import java.util.List;
import java.util.Map;

/**
 * 記錄該APP用到的相關資訊

 */
public class AppInfo {
	//談行發過來的版本更新狀態
	public static String verionStatus;
	//談行發過來的版本號
	public static String ver;
	//AppKey jwt
	public static String appKey = "";

	//JWT Token
	public static String token = "";

	//memberAuthstate
	public static String memberAuthstate = "";

	//memberName
	public static String memberName ="";

	//phoneNo
	public static String phoneNo ="";

	//code
	public static String code="";

	//更新的版本的Url
	public static String url;
	//xiashubankName
	public static String bankName = "";
	//xiashubankCode
	public static String bankCode;
	
	//系統用戶的ID
	public static String uid = "";

	//原始的user agent
	public static String ua = "";

	//平台
	public static String platform = "AndroidPhone";

	//該APP包名
	public static String packageName = "";

	//該APP版本號
	public static String versionName = "";

	//該APP的版本號次數
	public static String versionCode = "";
	
	//手機品牌
	public static String brand = "";

	//手機型號
	public static String device = "";

	//操作系統版本 格式 NAME-VERSION
	public static String os = "";
	
	//產品id
	public static final String bid="168";
	/**
	 * Shares static state with everything in the app; no shown code in this package reads or
	 * writes it.
	 */
	public static String hid="";
	//手機IMEI碼
	public static String imei = "";
	//城市名稱
	public static String cityName = "";
	//城市代碼
	public static String cityCode = "";
	//省份名稱
	public static String provinceName = "";
	//省份代碼
	public static String provinceCode = "";
	//省份列表
	public static List<Map<String, Object>> listmap_province;
	//開戶所在地區
	public static String selectareaName="";
	//開戶所在市區
	public static String selectcityName="";
	//開戶所在省
	public static String selectprovinceName="";
	//開戶所在分行
	public static String brabank_name="";

	/**
	 * Invitation fields start empty, except inviteVolum, which starts as the string "0" rather
	 * than empty.
	 */
	public static String inviteCode = "";
	public static String inviteName = "";
	public static String inviteVolum = "0";
	public static String bidinfoId = "";
	public static String type = "";

	/**
	 * Boxed Boolean flags: they start true, but assigning null would make an unboxing check throw.
	 */
	public static Boolean checkLogin = true;
	public static Boolean sendInventRequest = true;

	public static String msg;
}
