/*
 * Holds one ad placement as a serializable bean: title, target position, date window, scope and
 * area, the chosen ads and companies, and a time-limit flag. Besides plain accessors, hasBegun and
 * hasEnded compare the date window with the current clock and treat a missing date as open-ended.
 */
package cn.com.dorbebex.qianhong.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdIssue implements Serializable{

	private static final long serialVersionUID = -1307743303786909390L;
	private String title;      	//投放标题
	private AdPosition adPosition;  //广告位置
	private String adPositionName;  //广告位置名称
	private Date beginDate;     	//开始日期
	private Date endDate;			//结束日期
	private Integer scope;			//投放范围
	private Long areaId;			//投放区域Id
	/**
	 * Several ids are kept as one String rather than a list, so splitting them apart is left to
	 * whoever reads the field.
	 */
	private String adIds;			//选择的广告Ids
	private String adTitles;		//选择的广告标题
	private String companyNames;	//选择的企业名称
	/**
	 * Starts as an empty ArrayList, so getCompanyIds returns null only after setCompanyIds(null).
	 * The getter returns the live list, so a caller that adds to it changes this bean.
	 */
	private List<CompanyId> companyIds = new ArrayList<CompanyId>();	//选择的企业Id和排序
	private Boolean timeLimit;		//是否限制时间

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public AdPosition getAdPosition() {
		return adPosition;
	}
	public void setAdPosition(AdPosition adPosition) {
		this.adPosition = adPosition;
	}
	public String getAdPositionName() { return adPositionName; }
	public void setAdPositionName(String adPositionName) { this.adPositionName = adPositionName; }
	public Date getBeginDate() {
		return beginDate;
	}
	/**
	 * The caller's Date instance is kept rather than a copy, so later changes to that object move
	 * the window.
	 */
	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * True when no begin date is set or the clock is strictly past it. At the exact begin instant
	 * it is still false.
	 */
	public boolean hasBegun(){
		return getBeginDate() == null || new Date().after(getBeginDate());
	}

	/**
	 * The opposite default to hasBegun: a null end date means the issue never ends, so this
	 * returns false. Otherwise it is true only once the clock is strictly after the end date.
	 */
	public boolean hasEnded(){
		return getEndDate() != null && new Date().after(getEndDate());
	}

	public Integer getScope() {
		return scope;
	}
	public void setScope(Integer scope) {
		this.scope = scope;
	}
	public Long getAreaId() {
		return areaId;
	}
	public void setAreaId(Long areaId) {
		this.areaId = areaId;
	}
	public String getAdIds() {
		return adIds;
	}
	public void setAdIds(String adIds) {
		this.adIds = adIds;
	}
	public String getAdTitles() {
		return adTitles;
	}
	public void setAdTitles(String adTitles) {
		this.adTitles = adTitles;
	}
	public String getCompanyNames() {
		return companyNames;
	}
	public void setCompanyNames(String companyNames) {
		this.companyNames = companyNames;
	}
	public List<CompanyId> getCompanyIds() { return companyIds; }
	public void setCompanyIds(List<CompanyId> companyIds) { this.companyIds = companyIds; }
	public Boolean getTimeLimit() {
		return timeLimit;
	}
	public void setTimeLimit(Boolean timeLimit) {
		this.timeLimit = timeLimit;
	}
}
