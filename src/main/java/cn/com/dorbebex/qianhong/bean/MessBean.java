/*
 * Read-only message with content and type; there are no setters, so both start null.
 */
package cn.com.dorbebex.qianhong.bean;

public class MessBean {

	private String content;
	private String type;

	public String getContent() {
		return content;
	}

	public String getType() {
		return type;
	}
}
