/*
 * Serializable class with no fields beyond its fixed serialVersionUID.
 */
package cn.com.dorbebex.qianhong.bean;

import java.io.Serializable;

public class AdPosition implements Serializable {

	private static final long serialVersionUID = 1L;
}
