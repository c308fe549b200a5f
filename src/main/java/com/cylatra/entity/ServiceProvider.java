package com.cylatra.entity;

/**
 * 列表选择项（网络线路 IDC、视频分辨率）.
 */
public class ServiceProvider {
	/**
	 * 显示的名称
	 */
	public String name;
	/**
	 * 是否选中
	 */
	public boolean selected;
	/**
	 * 选项标识：IDC 的 id 或分辨率的 key
	 */
	private String tag;

	public void setName(String name) {
		this.name = name;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
