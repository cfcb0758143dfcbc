/*
 * Holder for an update-check reply: a version code, a url, text content, and an image name with
 * its url. All five are strings, so the version code has to be parsed before any numeric
 * comparison.
 */
package com.example.bsksporthealth.bean;

public class SetCheckUpdate {

	private String versionCode;
	private String url;
	private String content;
	private String imgName;
	private String imgUrl;

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgName() {
		return imgName;
	}

	public void setImgName(String imgName) {
		this.imgName = imgName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
