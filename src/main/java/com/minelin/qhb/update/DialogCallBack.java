/*
 * AutoUpdate calls execution when the user confirms its upgrade prompt.
 */
package com.minelin.qhb.update;

// 提示框返回函数
public abstract class DialogCallBack {

    public abstract void execution();

}
