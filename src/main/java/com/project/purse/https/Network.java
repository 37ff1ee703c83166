/*
 * Keeps one shared table that maps a server name to an array of base addresses. A second table
 * holds weights for each array, and a third holds a per-name index used to rotate through the
 * addresses. getInstance builds the tables once with auth and echo entries, and setNetworkType
 * swaps those two entries. getServerIP(name, version) picks an address, either by the stored index
 * for auth and echo or by weighted random choice, then appends "/" and the version. getAllServerIP
 * and restoreAllServerIP turn the name table into a string and back.
 */
package com.project.purse.https;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

public class Network {

	/** 0 測試環境*/
	public static final int TESTING 	 	=	0;
	/** 1 預演環境 */
	public static final int UAT		 		=  	1;
	
	private static Network instance;
	
	
	/**
	 * getInstance sets this to UAT; only setNetworkType replaces the auth and echo entries to
	 * match a type.
	 */
	private int networkType				=	0;
	
	private Hashtable<String, String[]>	server;
	/**
	 * Java arrays use identity for equals and hashCode, so a lookup here succeeds only with the
	 * very array object that addServerIP stored.
	 */
	private Hashtable<String[], String[]>	 ipPriority;
	/**
	 * Current position into a name's address array; a name with no entry is treated as index 0.
	 */
	private Hashtable<String, Integer> serverIndex;
	
	
	public   final static String AUTH			= "auth"; 		//認證主機
	public   final static String ECHO			= "echo";
	
	/** 上海腳 */
	public static final String SH				= "sh"; 			
	/** 深圳腳 */
	public static final String SZ				= "sz"; 

	public static final String HK				= "hk"; 			
	public static final String TP				= "tp"; 
	public static final String NF				= "nf"; 

    public static final String QiGeHuliUrl = "http://203.0.113.10:19891";

	public static final String testUrl 	= "";
	public static final String uatUrl 	= "";
	
	private Network()
	{
		
	}
	
	static public Network getInstance()
	{
		if(instance==null)
		{
			synchronized (Network.class) 
			{
				// The second null check inside the lock stops two threads that both passed the
				// first check from each building a separate table.
				if(instance==null)
				{
					instance = new Network();
					instance.server = new Hashtable<String, String[]>();
					instance.serverIndex = new Hashtable<String, Integer>();
					instance.ipPriority =  new Hashtable<String[], String[]>();
					instance.networkType = UAT;
					instance.server.put(AUTH, new String[]{testUrl});
					instance.server.put(ECHO, new String[]{testUrl});
				}
			}
		}
		return instance;
	}
	
	/**
	 * Any value other than TESTING selects uatUrl.
	 */
	public void setNetworkType(int Type)
	{
		this.networkType = Type;
		if(Type == TESTING)
		{
			server.put(AUTH, new String[]{testUrl});
			server.put(ECHO, new String[]{testUrl});
		}
		else
		{
			server.put(AUTH, new String[]{uatUrl});
			server.put(ECHO, new String[]{uatUrl});	
		}
	}
	
	public int getNetworkType()
	{
		return this.networkType;
	}
	
	/**
	 * 取得伺服器，可供使用數量
	 * @param serverName 伺服器名稱
	 * @return
	 */
	public int getServerIPSize(String serverName)
	{
		// An unknown name gives 0; NetworkManager.get uses this count as the retry limit.
		int numSize = 0;
		if(server != null && server.containsKey(serverName))
		{
			String[] ip=server.get(serverName);
			numSize = ip.length;
		}
		return numSize;
	}
	
	public String getServerIP(String serverName)
	{
        // Ignores serverName and returns the same constant for every name.
        return QiGeHuliUrl;
	}
	
	public String getServerIP(String serverName, String apiVersion)
	{
		if(server!=null)
		{
			// "sz" is looked up under the "sh" entry.
			if(serverName.equalsIgnoreCase(SZ))
				serverName = SH;
			if(server.containsKey(serverName))
			{
				String serverIP =null;
				String ips[] = server.get(serverName);
				// Weights are found only when ips is the same array passed to addServerIP;
				// otherwise serverIP stays "".
				String[] priority = ipPriority.get(ips);
				if(ips!=null && priority!=null)
					serverIP = getRandomIP(ips, priority);
				else
					serverIP ="";
				
				int index = 0;
				if(serverIndex.containsKey(serverName))
					index = serverIndex.get(serverName).intValue();

				// auth and echo use the rotated index, not the weighted pick; with ips {a,b},
				// index 1 and version "v1", the result is "b/v1".
				if(serverName.equals(ECHO) || serverName.equals(AUTH))
					return ips[index] +"/"+apiVersion;
				else
					return serverIP +"/" + apiVersion;
				}
		}
		return null;
	}
	
	public boolean changeServerIndex(String serverName)
	{
		if(serverIndex.containsKey(serverName))
		{
			int index = 0;
			String[]  ips =server.get(serverName);
			int len = ips.length;
			index = serverIndex.get(serverName).intValue();
			// Wraps around the array: with 3 addresses, index 2 becomes (2+1)%3 = 0.
			index = (index + 1) % len;
			serverIndex.put(serverName, new Integer(index));
		}	
		else
		{
			String[]  ips =server.get(serverName);
			// On the first call for a name, index 0 counts as already used, so rotation moves to 1
			// when there is more than one address.
			if(ips.length>1)
				serverIndex.put(serverName, new Integer(1));
			else
				serverIndex.put(serverName, new Integer(0));
		}
		return true;
	}
	
	/**
	 * 將主機IP存成字串資料
	 * @return
	 */
	public String getAllServerIP()
	{
		// Output looks like "auth;a,b,@echo;c,@"; the order of names follows Hashtable key order,
		// which is not defined.
		StringBuffer serverList = new StringBuffer();
        Enumeration<String> e = server.keys();
		String serverName;
		while(e.hasMoreElements())
        {
			serverName = e.nextElement();
			serverList.append(serverName).append(";");
			String[] ip=server.get(serverName);
			for(int i=0; i<ip.length; i++)
				serverList.append(ip[i]).append(",");
			
			serverList.append("@");
        }
		return serverList.toString();
	}
	
	/**
	 * 將IP字串還原在暫存資料內
	 * @param serverList
	 */
	public void restoreAllServerIP(String serverList)
	{
		if(serverList!=null)
		{
			// split drops trailing empty strings, so the final "@" adds no empty row. The index
			// table is reset, and the weight table is left unchanged.
			String[] rows =serverList.split("@");
			String[] temp = null;
			String[] ip = null;
			int len = rows.length;		
			server = new Hashtable<String,String[]>(len);
			serverIndex  = new Hashtable<String, Integer>(len);
			for(int i=0;i<len;i++)
			{
				temp = rows[i].split(";");
				ip = temp[1].split(",");
				server.put(temp[0], ip);
			}
		}
	}
	
	/**
	 * 加入IP及優先權
	 * @param serverName
	 * @param ipList
	 * @param priority
	 */
	public void addServerIP(String serverName,String[] ipList ,String[] priority)
	{
		server.put(serverName, ipList);
		ipPriority.put(ipList, priority);
	}
	
	/**
	 * 提供取得主機名稱
	 */
	public String getServerName(String code)
	{
		if(code == null)
			return SH;
		// Only ".sz" maps to SZ; null, ".sh", ".hk" and any other code all map to SH.
		if(code.contains(".sh"))
			return SH;
		else if(code.contains(".sz"))
			return SZ;
		else if(code.contains(".hk"))
			return SH;
		else
			return SH;
	}
	
	/**
	 * 取得IP位置
	 * @param ip
	 * @param priority
	 * @return
	 */
	public String getRandomIP(String[] ip , String[] priority)
	{
		int irandom = 0;
		int size = 0;
		int index = 0;
		// priority needs at least as many entries as ip. If the weights total 0, Random.nextInt
		// throws IllegalArgumentException.
		for(int i=0;i<priority.length; i++)
			size +=Integer.parseInt(priority[i]);//加總真正IP數目
		String[] randomTable = new String[size];//建立IP查詢表
		for(int i=0;i<ip.length;i++)
		{
			// With ip {a,b} and priority {"2","1"}, the table becomes [a,a,b], so nextInt(3) picks
			// a two times out of three.
			for(int j=index ;j< Integer.parseInt(priority[i])+index ;j++)
				randomTable[j] = ip[i];
			index += Integer.parseInt(priority[i]);
		}
		
		Random random = new Random();
		 irandom = random.nextInt(size);
		return randomTable[irandom];
	}
	
	/**
	 * 連線失敗後...更換IP
	 * @param serverName
	 * @param failIP
	 */
	public void changeServerIP(String serverName, String failIP)
	{
		String[] ips = server.get(serverName);
		String[] priority = ipPriority.get(ips);
		for(int i=0;i<ips.length;i++)
		{
			if(!ips[i].equals(failIP))
			{
				server.put(serverName, ips);
				ipPriority.put(ips, priority);
			}
		}
	}
}
