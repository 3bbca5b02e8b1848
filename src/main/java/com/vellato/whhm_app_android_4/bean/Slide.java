/*
 * Plain holder for one slide's title, holding unit, picture path and publish time, all kept as
 * strings with no parsing or checks.
 */
package com.vellato.whhm_app_android_4.bean;

/**
 * 幻灯片信息实体
 *
 */
public class Slide {
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 主持单位
	 */
	private String holdingUnit;
	
	/**
	 * 图片地址
	 */
	private String picPath;
	
	/**
	 * 发表时间
	 */
	private String publicTime;
	
	
	
	/**
	 * Stores the four values exactly as given; any of them may be null, and the time stays an
	 * unparsed string.
	 */
	public Slide(String title, String holdingUnit, String picPath, String publicTime) {
		super();
		this.title = title;
		this.holdingUnit = holdingUnit;
		this.picPath = picPath;
		this.publicTime = publicTime;
	}
	
	/**
	 * Leaves every field null until the setters fill it.
	 */
	public Slide() {
		super();
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getHoldingUnit() {
		return holdingUnit;
	}
	public void setHoldingUnit(String holdingUnit) {
		this.holdingUnit = holdingUnit;
	}
	public String getPicPath() {
		return picPath;
	}
	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
	public String getPublicTime() {
		return publicTime;
	}
	public void setPublicTime(String publicTime) {
		this.publicTime = publicTime;
	}
	
	
}
