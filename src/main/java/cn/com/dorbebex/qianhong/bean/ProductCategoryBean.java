/*
 * Read-only pair of classId and typeName; with no setters, both begin null.
 */
package cn.com.dorbebex.qianhong.bean;

public class ProductCategoryBean {

	private String classId;
	private String typeName;

	public String getClassId() {
		return classId;
	}

	public String getTypeName() {
		return typeName;
	}
}
