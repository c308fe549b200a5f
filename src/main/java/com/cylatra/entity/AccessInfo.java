/*
 * Holds three int values, an image resource id, a title and a usage code, all set by the
 * constructor.
 */
package com.cylatra.entity;

/**
 * 权限类.
 */
public class AccessInfo {
	/**
	 * 显示图片ID
	 */
	public int imageRes;
	/**
	 *显示的title 
	 */
	public int title;
	/**
	 * 权限-分组同步等
	 */
	public int usage;
	
	public AccessInfo(int imageRes , int title , int usage ){
		this.imageRes = imageRes;
		this.title = title ;
		this.usage = usage;
	}
}
