/*
 * Empty class with no fields or methods beyond the implicit constructor.
 */
package cn.com.dorbebex.qianhong.bean;

public class UpdateCommodityBean {
}
