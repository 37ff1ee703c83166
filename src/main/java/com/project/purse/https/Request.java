/*
 * Builds a MitakeHttpParams for each call and hands it to NetworkManager, keeping the returned key
 * so cancel acts on the latest request. Gets send no body (C2SDataType 0); posts send b
 * (C2SDataType 1). S2CDataType is 3 for getImage and 2 for the other methods.
 */
package com.project.purse.https;

public class Request {

	/**
	 * Each new call overwrites this, so only the most recent request can be cancelled; it is null
	 * if the manager returned null.
	 */
	private String key;
    public  String verSion="v2";//api接口版本




	public void getImage(String serverName,String sendUrl,String[][]headers,IRequestCallback callback){
		MitakeHttpParams mitakeHttpParams = new MitakeHttpParams();
		mitakeHttpParams.serverType = serverName;
		mitakeHttpParams.headers = headers;
		mitakeHttpParams.api = sendUrl;
		mitakeHttpParams.C2SDataType = 0;
		mitakeHttpParams.S2CDataType = 3;
		mitakeHttpParams.requestCallback = callback;
		// Goes through get, so retries and auth queueing apply to images too.
		key = NetworkManager.getInstance().get(mitakeHttpParams);
	}

	public void get(String serverName,String sendUrl,String[][]headers,IRequestCallback callback){
		MitakeHttpParams mitakeHttpParams = new MitakeHttpParams();
		mitakeHttpParams.serverType = serverName;
		mitakeHttpParams.headers = headers;
		mitakeHttpParams.api = sendUrl;
		mitakeHttpParams.C2SDataType = 0;
		mitakeHttpParams.S2CDataType = 2;
		mitakeHttpParams.requestCallback = callback;
		key = NetworkManager.getInstance().get(mitakeHttpParams);
	}
	
	/**
	 * 自定義呼叫 API接口版本
	 */
	public void get(String serverName,String sendUrl,String[][]headers,IRequestCallback callback,String apiVersion){
		MitakeHttpParams mitakeHttpParams = new MitakeHttpParams();
		mitakeHttpParams.serverType = serverName;
		mitakeHttpParams.headers = headers;
		mitakeHttpParams.api = sendUrl;		
		mitakeHttpParams.C2SDataType = 0;
		mitakeHttpParams.S2CDataType = 2;
		mitakeHttpParams.requestCallback = callback;
		// The address becomes the server's base plus "/" plus apiVersion.
		key = NetworkManager.getInstance().get(mitakeHttpParams,apiVersion);
	}

	
	/**
	 * Does nothing before the first request.
	 */
	public void cancel(){
		if(key!=null)
		{
			NetworkManager.getInstance().cancel(key);
		}
	}
	
	public void post(String serverName,String sendUrl,String[][]headers,byte[]data,IRequestCallback callback){
		MitakeHttpParams mitakeHttpParams = new MitakeHttpParams();
		mitakeHttpParams.headers = headers;
		mitakeHttpParams.serverType = serverName;
		mitakeHttpParams.api = sendUrl;
		mitakeHttpParams.C2SDataType = 1;
		mitakeHttpParams.S2CDataType = 2;
		mitakeHttpParams.b = data;
		mitakeHttpParams.requestCallback = callback;
		// The key comes from a post task, which is not held in the manager's queue.
		key = NetworkManager.getInstance().post(mitakeHttpParams);
	}

	/**
	 *
	 * @param sendUrl 请求地址
	 * @param headers
	 * @param data
	 * @param callback
	 */
	public void post(String sendUrl,String[][]headers,byte[]data,IRequestCallback callback){
		MitakeHttpParams mitakeHttpParams = new MitakeHttpParams();
		mitakeHttpParams.headers = headers;
		mitakeHttpParams.serverType=null;
		mitakeHttpParams.api = sendUrl;
		// Only this exact path sets serverType to "1"; every other path leaves it null.
		if ("/app_api/consignAddr/add".equals(sendUrl)) {
			mitakeHttpParams.serverType = "1";
		}else{
			mitakeHttpParams.serverType = null;
		}
		mitakeHttpParams.C2SDataType = 1;
		mitakeHttpParams.S2CDataType = 2;
		mitakeHttpParams.b = data;
		mitakeHttpParams.requestCallback = callback;
		key = NetworkManager.getInstance().post(mitakeHttpParams);
	}

}
