/*
 * Holds one banner entry as three Strings, an image URL, an action URL and a name; the constructor
 * sets all three, setters replace them one at a time, and toString prints them in braces for
 * logging.
 */
package com.evtevia.view.bean;

import java.io.Serializable;

public class GetBanner implements Serializable{
	
	private String imgUrl;
	private String actionUrl;
	private String name;

	/**
	 * Stores the arguments exactly as passed; a null argument is kept and later prints as null in
	 * toString.
	 */
	public GetBanner(String mImgUrl, String mActionUrl, String mName) {
		this.imgUrl = mImgUrl;
		this.actionUrl = mActionUrl;
		this.name = mName;
	}

	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String mImgUrl) {
		this.imgUrl = mImgUrl;
	}
	public String getActionUrl() {
		return actionUrl;
	}
	public void setActionUrl(String mActionUrl) {
		this.actionUrl = mActionUrl;
	}
	public String getName() {
		return name;
	}
	public void setName(String mName) {
		this.name = mName;
	}
	@Override
	public String toString() {
		return "{" +
				"imgUrl='" + imgUrl + '\'' +
				", actionUrl='" + actionUrl + '\'' +
				", name='" + name + '\'' +
				'}';
	}
}
