package com.drasalin.dyt.widget;

/**
 * One picture of a cycling banner: the image url and its text.
 */
public class ADInfo {

	private String url = "";
	private String content = "";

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
}
