/*
 * Callback through which a chosen title string is handed to a listener.
 */
package com.minelin.qhb.callback;

/**
 * 内容摘要：监听标题选择
 */
public interface OnTitleSelectedListener {
	void onTitleSelected(String title);
}
