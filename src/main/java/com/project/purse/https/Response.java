package com.project.purse.https;

/**
 * Plain holder for a status number, a message and a code string.
 */
public class Response
{
	public int 	  status;		//回傳狀態值
	public String message;		//回傳狀態內容
	public String code;
}
