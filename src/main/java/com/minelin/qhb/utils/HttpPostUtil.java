/*
 * Sends a multipart/form-data POST, built from stored text and file parameters, on a new
 * background thread and reports progress and the outcome to an Android Handler. Callers fill the
 * two parameter maps and then call uploadFile. The worker writes the text parts, the file parts
 * and the closing delimiter, then reads the whole response and parses it with Gson into a
 * ResultBean. Handler messages use what 0 for failure and 1 for progress in kilobytes. They use 2
 * both when a file reaches 100 percent and for the parsed file name.
 */
package com.minelin.qhb.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.honor.jiaodian.upload.ResultBean;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HttpPostUtil {
	URL url;
	/**
	 * Each part opens with "--" plus this value, and the body closes with "--" plus it plus "--".
	 * initConnection sends the same value in the Content-Type header, so the two must agree.
	 */
	String boundary = "----------cH2gL6ei4Ef1KM7cH2KM7ae0ei4gL6";
	/**
	 * Both maps are keyed by part name, so adding a name twice keeps only the last value. Parts
	 * are written in HashMap iteration order, not in the order they were added.
	 */
	Map<String, String> textInputParams = new HashMap<String, String>();// 要传入的文本参数
	Map<String, File> fileInputparams = new HashMap<String, File>();// 要传入的文件参数
	/**
	 * The worker thread of uploadFile sets this field and the three below, so each upload on the
	 * same instance replaces them.
	 */
	HttpURLConnection conn;
	DataOutputStream dataOutputStream;
	ByteArrayOutputStream byteArrayOutputStream = null;
	byte[] byteArray = null;

	/**
	 * @param url
	 *            地址
	 */
	public HttpPostUtil(String url) throws Exception {
		this.url = new URL(url);
	}

	public void setUrl(String url) throws Exception {
		this.url = new URL(url);
	}

	/**
	 * @param name
	 *            文本参数名
	 * @param value
	 *            文本参数值
	 */
	public void addTextParameter(String name, String value) {
		textInputParams.put(name, value);
	}

	/**
	 * @param name
	 *            文件参数名
	 * @param value
	 *            文件参数值
	 */
	public void addFileParameter(String name, File value) {
		fileInputparams.put(name, value);
	}

	/**
	 * 清空所有已添加的文本参数和文件参数
	 */
	public void clearAllParameters() {
		textInputParams.clear();
		fileInputparams.clear();
	}

	/**
	 * 在后台线程中上传文件，结果通过handler回调
	 */
	public void uploadFile(final Handler handler) throws Exception {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					initConnection();
					conn.connect();
					dataOutputStream = new DataOutputStream(
							conn.getOutputStream());
					// Text parameters are written first, then the files, then the closing delimiter.
					// The response is read only after the whole body has been flushed.
					writeStringParams();// 写入文本
					writeFileParams(handler);// 写入文件
					writeParamsEnd();// 写入参数结束

					// 判断回调
					Log.v("xxxx", "writeParamsEnd()");
					// getInputStream blocks until the server answers and throws on an HTTP error
					// status, which the catch below reports as what 0.
					InputStream in = conn.getInputStream();
					byteArrayOutputStream = new ByteArrayOutputStream();
					int b = -1;
					while ((b = in.read()) != -1) {
						byteArrayOutputStream.write(b);
					}
					conn.disconnect();
					byteArray = byteArrayOutputStream.toByteArray();
					if (byteArray == null) {
						handler.sendEmptyMessage(0);
						return;
					}
					String response = new String(byteArray);
					// An empty body sends no message at all, so the handler then sees neither
					// success nor failure.
					if (!Tools.isEmptyOrNull(response)) {
						Message msg = new Message();
						msg.what = 2;
						Gson gg = new Gson();
						String fileName = "";
						ResultBean rb = gg.fromJson(response, ResultBean.class);
						HashMap<String, Long> HMap = rb.getFileUrlMap();
						Set<Map.Entry<String, Long>> set = HMap.entrySet();
						Iterator<Map.Entry<String, Long>> iter = set.iterator();
						// fileName ends as the key of the last entry visited. With several
						// entries, HashMap order decides which key that is, and an empty map
						// leaves it as an empty string.
						while (iter.hasNext()) {
							Map.Entry<String, Long> entry = iter.next();
							fileName = entry.getKey();
							entry.getValue();
						}
						msg.obj = fileName;
						Log.v("upload", "response = " + new String(byteArray));
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				} finally {
					try {
						if (dataOutputStream != null) {
							dataOutputStream.close();
						}
						if (byteArrayOutputStream != null) {
							byteArrayOutputStream.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	private void initConnection() throws Exception {
		conn = (HttpURLConnection) url.openConnection();
		conn.setRequestProperty("User-Agent", "");
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setConnectTimeout(15 * 1000);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="
				+ boundary);
	}

	private void writeStringParams() throws Exception {
		Log.v("xxxx", "writeStringParams()");
		Set<String> keySet = textInputParams.keySet();
		for (Iterator<String> it = keySet.iterator(); it.hasNext();) {
			String name = it.next();
			String value = textInputParams.get(name);
			// For name "id" and value "a b", this writes the boundary line, the
			// Content-Disposition line, a blank line and then a+b. Values are URL-encoded; names
			// are not.
			dataOutputStream.writeBytes("--" + boundary + "\r\n");
			dataOutputStream.writeBytes("Content-Disposition: form-data; name=\""
					+ name + "\"\r\n");
			dataOutputStream.writeBytes("\r\n");
			dataOutputStream.writeBytes(encode(value) + "\r\n");
		}
	}

	private void writeFileParams(Handler handler) throws Exception {
		Set<String> keySet = fileInputparams.keySet();
		Log.v("xxxx", "writeFileParams(Handler handler)");
		for (Iterator<String> it = keySet.iterator(); it.hasNext();) {
			String name = it.next();
			Log.v("xxxx", "name:" + name);
			File value = fileInputparams.get(name);

			dataOutputStream.writeBytes("--" + boundary + "\r\n");
			dataOutputStream
					.writeBytes("Content-Disposition: form-data; name=\""
							+ name + "\"; filename=\""
							+ encode(value.getAbsolutePath()) + "\"\r\n");
			dataOutputStream.writeBytes("Content-Type: "
					+ getContentType(value) + "\r\n");
			dataOutputStream.writeBytes("\r\n");
			// getBytesFromFile loads the whole file into memory and sends its progress messages
			// before the bytes are written to the connection.
			dataOutputStream.write(getBytesFromFile(value, handler));
			dataOutputStream.writeBytes("\r\n");
			
			// Builds a copy of the part for the log. Calling getBytesFromFile again rereads the
			// file and sends a second round of progress messages to the handler.
			StringBuffer sb = new StringBuffer();
			sb.append("--" + boundary + "\r\n");
			sb.append("Content-Disposition: form-data; name=\"" + name
					+ "\"; filename=\"" + encode(value.getAbsolutePath())
					+ "\"\r\n");
			sb.append("Content-Type: " + getContentType(value) + "\r\n");
			sb.append("\r\n");
			sb.append(getBytesFromFile(value, handler));
			sb.append("\r\n");
			Log.v("xxxx", "out:" + sb.toString());
		}
	}

	private String getContentType(File f) throws Exception {
		return "application/octet-stream";
	}

	private byte[] getBytesFromFile(File file, Handler handler)
			throws Exception {
		FileInputStream fileInputStream = new FileInputStream(file);// 指向文件
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int len = -1;
		long cou = 0;
		long nowNum = 0;
		long molecules = 0;
		long everyNum = 0;
		// molecules is the number of bytes per percent. 1/100 is 0 in integer division, as is any
		// length under 100, and the check below turns 0 into 1.
		if (file.length() == 0) {
			molecules = 1 / 100;
		} else {
			molecules = file.length() / 100;
		}
		// 小于100字节的文件避免除以零
		if (molecules == 0) {
			molecules = 1;
		}
		byte[] buffer = new byte[1024];
		while ((len = fileInputStream.read(buffer)) != -1) {
			out.write(buffer, 0, len);
			cou += len;
			// nowNum is the percent read so far. For a 250,000 byte file, molecules is 2500: after
			// the first 1024 bytes nowNum stays 0, and once all bytes are read, 250000/2500 gives
			// 100.
			if (cou / molecules > nowNum) {
				everyNum = cou / molecules - nowNum;
			} else {
				everyNum = 0;
			}
			nowNum += everyNum;
			System.out.println(nowNum + "已发送" + cou);
			// The what 1 message carries arg1 and arg2 of 1 and the kilobytes read so far as a
			// Long; for example, 1536 bytes rounds to 2.
			Message msg = handler.obtainMessage(1, 1, 1,
					Math.round(cou / 1024.0));
			// For a 150 byte file, molecules is 1 and nowNum ends at 150, so neither branch fires.
			// Under 100 bytes nowNum stays below 100, so only progress is sent.
			if (nowNum < 100) {
				handler.sendMessage(msg);
			}
			if (nowNum == 100) {
				handler.sendEmptyMessage(2);
			}
		}
		fileInputStream.close();
		out.close();
		return out.toByteArray();
	}

	private void writeParamsEnd() throws Exception {
		Log.v("xxxx", "writeParamsEnd()");
		dataOutputStream.writeBytes("--" + boundary + "--" + "\r\n");
		dataOutputStream.writeBytes("\r\n");
		// The flush pushes the buffered body out before uploadFile requests the response.
		dataOutputStream.flush();
	}

	/**
	 * URL-encodes as UTF-8; for example, "/sdcard/a b.jpg" becomes "%2Fsdcard%2Fa+b.jpg". A null
	 * value throws.
	 */
	private String encode(String value) throws Exception {
		Log.v("xxxx", value);
		return URLEncoder.encode(value, "UTF-8");
	}
}
