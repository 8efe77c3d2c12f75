/*
 * Read-only message of content, time and title; time is plain text and is never parsed here.
 */
package cn.com.dorbebex.qianhong.bean;

public class RespMessBean {

	private String content;
	private String time;
	private String title;

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}
}
