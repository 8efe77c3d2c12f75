/*
 * Describes one available app release as a serializable bean: numeric id, code, time, update flag,
 * two download links and file size. verId is the only primitive field, so it reads 0 when never
 * set, while every other field reads null.
 */
package cn.com.dorbebex.qianhong.bean;

import java.io.Serializable;

/**
 * 版本的升级
 */
public class Version implements Serializable {

	private static final long serialVersionUID = -3974689560002196867L;
	/**
	 * 版本号
	 */
	private int verId;
	private String verCode;
	private String verTime;
	/**
	 * Held as text rather than a boolean; this class gives its values no meaning.
	 */
	private String ifUpdate;
	/**
	 * 下载链接
	 */
	private String downloadUrl;
	/**
	 * 小c下载链接
	 */
	private String downloadUrl1;
	/**
	 * 文件大小
	 */
	private String fileSize;
	
	
	public String getDownloadUrl1() {
		return downloadUrl1;
	}
	public void setDownloadUrl1(String downloadUrl1) {
		this.downloadUrl1 = downloadUrl1;
	}
	public String getFileSize() {
		return fileSize;
	}
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public String getIfUpdate() {
		return ifUpdate;
	}
	public void setIfUpdate(String ifUpdate) {
		this.ifUpdate = ifUpdate;
	}
	public String getVerCode() {
		return verCode;
	}
	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}
	public int getVerId() {
		return verId;
	}
	/**
	 * Any int is accepted, including 0 or negative values.
	 */
	public void setVerId(int verId) {
		this.verId = verId;
	}
	public String getVerTime() {
		return verTime;
	}
	public void setVerTime(String verTime) {
		this.verTime = verTime;
	}
	
}
