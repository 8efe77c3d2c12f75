/*
 * Carries one customer's vehicle, licence and order record as a serializable bean of get/set pairs
 * with no logic of its own. Expiry dates, the violation total, the fine amount and the payment
 * time are all plain Strings, so parsing and range checks fall to callers. datebj is the only Date
 * field.
 */
package cn.com.dorbebex.qianhong.bean;

import java.io.Serializable;
import java.util.Date;

public class CardBean implements Serializable{

	/**
	 * 客户
	 */
	private static final long serialVersionUID = -6324380229236313727L;
	/**
	 * 客户名
	 */
	private String name;
	/**
	 * 驾驶证号码
	 */
	private String jszhm;
	/**
	 * 驾驶证类型
	 */
	private String jszlx;
	/**
	 * 验证码
	 */
	private String yzm;
	/**
	 * 客户cookies
	 */
	private String cooks;
	/**
	 * 车牌号2
	 */
	private String cphm1;
	/**
	 * 车牌号
	 */
	private String cphm;
	/**
	 * 客户手机号
	 */
	private String phone;
	/**
	 * 初始变更时间
	 */
	private Date datebj;
	/**
	 * id
	 */
	private String id;
	/**
	 * 拍档名称
	 */
	private String pd;
	/**
	 * 服务号码
	 */
	private String fwhm;
	/**
	 * 车辆登陆类型
	 */
	private String hplx;
	/**
	 * 车架号
	 */
	private String cjh;
	/**
	 * 车辆类型
	 */
	private String cllx;
	/**
	 * 字段flag
	 */
	private String flag;
	/**
	 * qb
	 */
	private String qb;
	/**
	 * 检验到期
	 */
	private String jyyxq;
	/**
	 * 保险到期
	 */
	private String bxyxq;
	/**
	 * 订单电话号码
	 */
	private String mobile;
	/**
	 * 违章总数
	 */
	private String wzzs;
	/**
	 * 罚款金额
	 */
	private String fkje;
	/**
	 * 客服拨打号码
	 */
	private String kf;
	/**
	 * 缴费时间
	 */
	private String datetime;
	/**
	 * 拍档数据验证
	 */
	private String bs;

	/**
	 * 姓名
	 * 
	 * @return
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 证件号码
	 * 
	 * @return
	 */
	public String getJszhm() {
		return jszhm;
	}

	public void setJszhm(String jszhm) {
		this.jszhm = jszhm;
	}

	/**
	 * 证件类型
	 * 
	 * @return
	 */
	public String getJszlx() {
		return jszlx;
	}

	public void setJszlx(String jszlx) {
		this.jszlx = jszlx;
	}

	/**
	 * 验证码
	 * 
	 * @return
	 */
	public String getYzm() {
		return yzm;
	}

	public void setYzm(String yzm) {
		this.yzm = yzm;
	}

	/**
	 * 服务密钥
	 * 
	 * @return
	 */
	public String getCooks() {
		return cooks;
	}

	/**
	 * Stored as passed; the class neither checks nor trims the value.
	 */
	public void setCooks(String cooks) {
		this.cooks = cooks;
	}

	/**
	 * cphm1 and cphm are separate fields. No setter copies one into the other, so a value set on
	 * one plate field is never seen through the other getter.
	 */
	public String getCphm1() {
		return cphm1;
	}

	public void setCphm1(String cphm1) {
		this.cphm1 = cphm1;
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * phone and mobile are likewise independent: setting either leaves the other untouched, and
	 * both start as null.
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public Date getDatebj() {
		return datebj;
	}

	/**
	 * Keeps the caller's Date instance rather than a copy, so changing that Date afterwards also
	 * changes what getDatebj returns.
	 */
	public void setDatebj(Date datebj) {
		this.datebj = datebj;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPd() {
		return pd;
	}

	public void setPd(String pd) {
		this.pd = pd;
	}

	public String getFwhm() {
		return fwhm;
	}

	public void setFwhm(String fwhm) {
		this.fwhm = fwhm;
	}

	public String getHplx() {
		return hplx;
	}

	public void setHplx(String hplx) {
		this.hplx = hplx;
	}

	public String getCphm() {
		return cphm;
	}

	public void setCphm(String cphm) {
		this.cphm = cphm;
	}

	public String getCjh() {
		return cjh;
	}

	public void setCjh(String cjh) {
		this.cjh = cjh;
	}

	public String getCllx() {
		return cllx;
	}

	public void setCllx(String cllx) {
		this.cllx = cllx;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getQb() {
		return qb;
	}

	public void setQb(String qb) {
		this.qb = qb;
	}

	public String getJyyxq() {
		return jyyxq;
	}

	public void setJyyxq(String jyyxq) {
		this.jyyxq = jyyxq;
	}

	public String getBxyxq() {
		return bxyxq;
	}

	public void setBxyxq(String bxyxq) {
		this.bxyxq = bxyxq;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getWzzs() {
		return wzzs;
	}

	public void setWzzs(String wzzs) {
		this.wzzs = wzzs;
	}

	/**
	 * A fine amount is kept as text such as "200". It may equally be null or non-numeric, because
	 * this setter stores whatever String it receives.
	 */
	public String getFkje() {
		return fkje;
	}

	public void setFkje(String fkje) {
		this.fkje = fkje;
	}

	public String getKf() {
		return kf;
	}

	public void setKf(String kf) {
		this.kf = kf;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getBs() {
		return bs;
	}

	public void setBs(String bs) {
		this.bs = bs;
	}
}
