// Stand-in for the upload library's reply bean (com.honor.jiaodian.upload.ResultBean):
// the upload server answers {"fileUrlMap":{"<stored name>":<size>}}, read with Gson.
package com.honor.jiaodian.upload;

import java.util.HashMap;

public class ResultBean {

	private HashMap<String, Long> fileUrlMap;

	public HashMap<String, Long> getFileUrlMap() {
		return fileUrlMap;
	}
}
