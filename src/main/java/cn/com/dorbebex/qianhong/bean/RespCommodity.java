/*
 * Read-only line item of name, price and num; price is a String here, not a Double.
 */
package cn.com.dorbebex.qianhong.bean;

public class RespCommodity {

	private String name;
	private String price;
	private String num;

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getNum() {
		return num;
	}
}
