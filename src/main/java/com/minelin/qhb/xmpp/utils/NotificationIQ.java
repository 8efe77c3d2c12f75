/*
 * Models the notification IQ exchanged with the push server. NotificationIQProvider fills its
 * string fields on the way in, and getChildElementXML writes them back into the child element on
 * the way out.
 */
package com.minelin.qhb.xmpp.utils;

import org.jivesoftware.smack.packet.IQ;

/**
 * 通知包：&lt;notification xmlns="androidpn:iq:notification"&gt;，请求和回复都用它
 */
public class NotificationIQ extends IQ {

	private String id;
	private String jdid;
	/**
	 * iqcode and message start empty rather than null, so they read as "" but are still left out
	 * of the XML until set.
	 */
	private String iqcode = "";
	private String token;
	private String apiKey;
	private String title;
	private String message = "";
	private String uri;
	private String resultMsg;

	@Override
	public String getChildElementXML() {
		// Fields go out in a fixed order, each escaped; for example, a title of A&B is written as
		// <title>A&amp;B</title>.
		StringBuilder buf = new StringBuilder();
		buf.append("<notification xmlns=\"androidpn:iq:notification\">");
		append(buf, "id", id);
		append(buf, "jdid", jdid);
		append(buf, "iqcode", iqcode);
		append(buf, "token", token);
		append(buf, "apiKey", apiKey);
		append(buf, "title", title);
		append(buf, "message", message);
		append(buf, "uri", uri);
		append(buf, "resultMsg", resultMsg);
		buf.append("</notification>");
		return buf.toString();
	}

	private static void append(StringBuilder buf, String name, String value) {
		// Null and empty values produce no element at all, so the receiver sees the field as
		// absent rather than empty.
		if (value != null && value.length() > 0) {
			buf.append('<').append(name).append('>')
					.append(org.jivesoftware.smack.util.StringUtils.escapeForXML(value))
					.append("</").append(name).append('>');
		}
	}

	public String getId() {
		// Without an explicit id, this falls back to the IQ's own packet id.
		return id == null ? getPacketID() : id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJdid() {
		return jdid;
	}

	public void setJdid(String jdid) {
		this.jdid = jdid;
	}

	public String getIqcode() {
		return iqcode;
	}

	public void setIqcode(String iqcode) {
		this.iqcode = iqcode;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
}
