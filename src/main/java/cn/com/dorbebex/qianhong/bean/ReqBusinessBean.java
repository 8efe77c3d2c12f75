/*
 * Empty class with no fields or methods, only the implicit default constructor.
 */
package cn.com.dorbebex.qianhong.bean;

public class ReqBusinessBean {
}
