/*
 * Read-only review of content, name, score and time; score is a String and is never converted
 * here.
 */
package cn.com.dorbebex.qianhong.bean;

public class ReviewBean {

	private String content;
	private String name;
	private String score;
	private String time;

	public String getContent() {
		return content;
	}

	public String getName() {
		return name;
	}

	public String getScore() {
		return score;
	}

	public String getTime() {
		return time;
	}
}
