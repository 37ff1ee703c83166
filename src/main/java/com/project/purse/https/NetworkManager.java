/*
 * Sends HTTP requests built by Request to ThreadPoolManager and wraps each caller's callback. post
 * resolves its address with the one-argument getServerIP and runs the task at once without
 * tracking it. get records its task in queue by key, resolves a versioned address, and installs a
 * callback that retries on code -5 against another address until reconnectCount reaches the
 * server's address count. While authStatus is not AUTH_OK, get holds non-echo tasks as queued, and
 * flsuhQueue later restarts waiting tasks with the current token.
 */
package com.project.purse.https;

import java.util.Enumeration;
import java.util.Hashtable;

public class NetworkManager {
	
	/**
	 * Holds only get tasks, keyed by getKey. An entry leaves on success, final failure, no-network
	 * failure or cancel.
	 */
	private Hashtable<String, Runnable> queue;
	/**
	 * Public and read without the lock in get.
	 */
	public int authStatus;
	private static NetworkManager instance;
	
	public static final int AUTH_OK			= 0;
	public static final int AUTH_PROCESS	= 1;
	public static final int AUTH_FAIL		= 2;
	private static Object synAuthStatus = new Object();

	private NetworkManager()
	{
		
	}
	
	static public NetworkManager getInstance()
	{
		if(instance==null)
		{
			synchronized (NetworkManager.class) 
			{
				if(instance==null)
				{
					instance = new NetworkManager(); 
					instance.queue = new Hashtable<String, Runnable>();
					instance.authStatus =NetworkManager.AUTH_OK ;
				}
			}
		}
		return instance;
	}
	
	public boolean cancel(String key)
	{
		// Returns true whether or not the key was present.
		Runnable runnable =queue.remove(key);
		if(runnable!=null)
			ThreadPoolManager.removeQueue(runnable);		
		return true;
	}
	
	public void clear()
	{
		queue.clear();
		ThreadPoolManager.clearQueue();
	}
	
	/**
	 * Http Post method 
	 * @return 執行緒索引值
	 */
	public String post(MitakeHttpParams mitakeHttpParams)
	{
		Network network = Network.getInstance();
		String serverIP =network.getServerIP(mitakeHttpParams.serverType);
		if(serverIP ==null)
			return null;
		
		mitakeHttpParams.ip = serverIP;
		// post tasks are not put in queue, so these callbacks forward straight to the caller.
		mitakeHttpParams.callback = new IHttpCallback()
		{
			@Override
			public void callback(HttpData httpData)
			{
				httpData.requestCallback.callback(httpData);
			}
			
			@Override
			public void exception(HttpData httpData)
			{
				httpData.requestCallback.exception(httpData.code , httpData.message);
			}
		};	
		
		MitakeHttpPost mitakeHttpPost = new MitakeHttpPost(mitakeHttpParams);	
		ThreadPoolManager.execute(mitakeHttpPost);
		return mitakeHttpPost.getKey();
	}
	
	public String get(MitakeHttpParams mitakeHttpParams)
	{
		// Requests made without a version use "v1".
		return get(mitakeHttpParams ,"v1");
	}
	
	/**
	 * Http get method 
	 * @return 執行緒索引值
	 */
	public String get(MitakeHttpParams mitakeHttpParams,String apiVersion)
	{
	
		Network network = Network.getInstance();
		String serverIP =network.getServerIP(mitakeHttpParams.serverType,apiVersion);
		if(serverIP ==null)
			return null;
		
		final MitakeHttpGet mitakeHttpGet = new MitakeHttpGet(mitakeHttpParams);	
		// The task is registered before it can run, so its callbacks can find it by key.
		queue.put(mitakeHttpGet.getKey(),mitakeHttpGet);
		mitakeHttpParams.ip = serverIP;//指定位置
		// With two addresses, maxReconnectCount is 2; because reconnectCount starts at 1, one
		// retry is allowed.
		mitakeHttpParams.maxReconnectCount = network.getServerIPSize(mitakeHttpParams.serverType);//實際伺服器數量
		mitakeHttpParams.reconnectCount =1;//重新請求次數
		
		/** 	攔截callback判斷是否需要重新連接主機*/
		mitakeHttpParams.callback = new IHttpCallback()
		{
			@Override
			public void callback(HttpData httpData)
			{
				// A task that was cancelled before its reply arrives finds no entry, so the caller
				// is not notified.
				Runnable runnable = queue.get(httpData.key);
				if(runnable!=null)
				{
					queue.remove(httpData.key);
					MitakeHttpGet httpGet = (MitakeHttpGet)runnable;
					MitakeHttpParams mitakeHttpParams = httpGet.getMitakeHttpParams();
					mitakeHttpParams.requestCallback.callback(httpData);
				}
			}
			
			@Override
			public void exception(HttpData httpData)
			{
				final Runnable runnable =queue.get(httpData.key);
				if(runnable!=null)
				{
					MitakeHttpGet httpGet =(MitakeHttpGet) runnable;
					MitakeHttpParams mitakeHttpParams = httpGet.getMitakeHttpParams();
					// -5 is the only code that leads to a retry.
					if(httpData.code == -5)
					{	
						if(MitakeMonitor.getInstance().isNetworkAvailable(mitakeHttpParams.serverType))
						{	
							if(mitakeHttpParams.reconnectCount < mitakeHttpParams.maxReconnectCount)
							{
								
								// Takes the text after the slash of "/v"; for example, "host/v2"
								// gives "v2".
								String apiVersion = mitakeHttpParams.ip.substring(mitakeHttpParams.ip.indexOf("/v")+1);
								Network.getInstance().changeServerIP(mitakeHttpParams.serverType, mitakeHttpParams.ip);
								String serverIP =Network.getInstance().getServerIP(mitakeHttpParams.serverType, apiVersion);
								if(serverIP !=null)
								{
									mitakeHttpParams.ip = serverIP;
									mitakeHttpParams.reconnectCount++;
									// Reruns the same task object, which reads the updated ip from
									// its params.
									ThreadPoolManager.execute(runnable);
								}
							}			
							else
							{
								queue.remove(httpData.key);
								httpData.requestCallback.exception(httpData.code , httpData.message);
							}
						}
						else
						{
							// 無網路直接呼叫使用者之Exception
							queue.clear();
							ThreadPoolManager.clearQueue();
							httpData.requestCallback.exception(httpData.code , httpData.message);
						}	
					}
					else if (httpData.code != 401)
					{
						// 401 驗證失敗時不回報
						queue.remove(httpData.key);
						// A 401 leaves the entry in queue and does not notify the caller.
						mitakeHttpParams.requestCallback.exception(httpData.code , httpData.message);
					}
				}
			}
		};
		
		
		// 認證未完成時僅允許echo對外連線,其餘排入佇列
		if(authStatus == AUTH_OK || mitakeHttpParams.serverType == Network.ECHO )
			ThreadPoolManager.execute(mitakeHttpGet);
		else
		{
			// The held task stays in queue until flsuhQueue restarts it.
			mitakeHttpGet.setQueueStatus(true);
		}
		return mitakeHttpGet.getKey();
	}
	
	private boolean isAuthProcess()
	{
		// Returns false to the one caller that switches the status to AUTH_PROCESS, and true to
		// everyone else while that status holds.
		if(authStatus == AUTH_PROCESS)
			return true;
		else
		{
			boolean result = false;
			synchronized(synAuthStatus)
			{
				if(authStatus != AUTH_PROCESS)
				{
					authStatus = AUTH_PROCESS;
					result = false;
				}
				else
					result = true;
			}
			return result;
		}
	}
	
	private void flsuhQueue()
	{
		if(queue != null && queue.size()>0)
		{
			Enumeration<Runnable> enumeration= queue.elements();
			while(enumeration.hasMoreElements())
			{
				Runnable runnable = enumeration.nextElement();
				// The cast holds because only get adds entries to queue.
				MitakeHttpGet httpGet = (MitakeHttpGet) runnable;
				if(httpGet.waiting())
				{
					httpGet.setQueueStatus(false);//重新登入，恢復活動狀態
					
					MitakeHttpParams mitakeHttpParams= ((MitakeHttpGet)httpGet).getMitakeHttpParams();
					String[][] headers = mitakeHttpParams.headers;
					// headers must be non-null. The token value is replaced in place in the
					// caller's array.
					for(int i=0;i<headers.length;i++)
					{
						if(headers[i][0].equalsIgnoreCase(HeaderType.TOKEN))//更改token
						{
							headers[i][1] = AppInfo.token;
							break;
						}
					}
					ThreadPoolManager.execute(runnable);
				}
			}
		}
	}
}
