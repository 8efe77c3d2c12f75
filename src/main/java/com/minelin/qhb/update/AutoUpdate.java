/*
 * Prompts the user to upgrade from a release's details, then downloads the package to external
 * storage on a worker thread and launches the system installer. checkUpdate or checkUpdate1 copies
 * the Version into static fields, readyUpdate shows the prompt, and its confirm callback calls
 * downloadNewVersionFile, which builds the Handler, progress dialog and ProcessThread and then
 * starts the thread. The thread reports its outcome as a numeric string in the message obj, and
 * the Handler closes the progress dialog, then installs or shows a toast. Because the fields are
 * static, download and install always use the fileName and httpUrl of the latest check.
 */
package com.minelin.qhb.update;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 【自动升级类】 根据新版本信息提示升级，并下载安装新版本<br>
 */
@SuppressLint("HandlerLeak")
public class AutoUpdate {
    // 是否已进行升级检查
    public static boolean isCheckedAutoUpdate = false;
    // 实例对象
    private static AutoUpdate instance = null;
    // 升级级别（为0时可取消升级）
    public static int level = 0;
    /**
     * Cleared by the Cancel button on the optional prompt, after which checkUpdate does nothing;
     * checkUpdate1 tests IS_AUTO_UPDATE1, which that button does not touch.
     */
    public static boolean IS_AUTO_UPDATE = true;
    public static boolean IS_AUTO_UPDATE1 = true;
    private Handler handler2;
    // 升级信息（升级版本号、下载文件名、下载路径）
    public static String newVersionNumber, fileName, httpUrl, nowVersionNumber = "0";
    public static int fileSize;
    /**
     * ProcessThread and installNewVersionAPK both build the file path as path + fileName, so they
     * refer to the same file.
     */
    public static String path = Environment.getExternalStorageDirectory() + "/";

    // 文件下载处理对象
    private ProcessThread myThread;
    // 提示对话框
    private ProgressDialog processDialog;
    // 线程处理
    private Handler handler;
    // 参数
    public static Map<String, String> map;

    /**
     * 获取实例对象
     * 
     * @return 返回升级处理对象实例
     */
    public static AutoUpdate getInstance() {
        // Created on the first call; later calls return the same object, which owns the handler,
        // dialog and thread fields.
        if (instance == null) {
            instance = new AutoUpdate();
        }
        return instance;
    }

    /**
     * 获取程序版本号
     * 
     * @param context 上下文
     * @return 返回版本名称
     * @throws Exception 可能的异常
     */
    public String getVersionName(Context context) throws Exception {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        return packInfo.versionName;
    }

    /**
     * 按数字段比较版本号（1.10 比 1.9 新，2 比 1.0 新），a 比 b 旧时为负
     */
    public static int compareVersion(String a, String b) {
        // Splits on runs of non-digits and compares segment by segment as longs, padding the
        // shorter list with zeros: "1.10" vs "1.9" gives [1,10] and [1,9], so 10 against 9 returns
        // positive; "1.0" vs "1" returns 0. Input must start with a digit, because a leading
        // non-digit gives an empty first segment that parseLong rejects with
        // NumberFormatException.
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(i < x.length ? Long.parseLong(x[i]) : 0, i < y.length ? Long.parseLong(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /**
     * 检查新版本，并提示升级（只检查一次）
     * 
     * @param context 上下文
     * @param newVersion 新版本信息
     */
    public void checkUpdate(final Context context, Version newVersion) {
        try {
            Log.e("AutoUpdate", "check update new version.");
            // 获取当前版本号码
            nowVersionNumber = getVersionName(context);
            if (IS_AUTO_UPDATE) {
                // Since isCheckedAutoUpdate is static and set below, only the first successful
                // call in the process gets past this.
                if (!isCheckedAutoUpdate) {
                    map = new HashMap<String, String>();
                    map.put("newVersionNumber", newVersion.getVerCode());
                    // The timestamp gives each check its own file name, so a new download does not
                    // overwrite an earlier one.
                    map.put("fileName", "cheyou_" + System.currentTimeMillis() + ".apk");
                    map.put("httpUrl", newVersion.getDownloadUrl());
                    map.put("fileSize", newVersion.getFileSize() + "");
                    httpUrl = newVersion.getDownloadUrl();
                    map.put("level", newVersion.getIfUpdate());
                    fileName = map.get("fileName");
                    // level and fileSize must parse as integers; otherwise the catch takes over,
                    // no prompt appears and isCheckedAutoUpdate stays false, so a later call tries
                    // again.
                    level = Integer.parseInt(map.get("level"));
                    newVersionNumber = map.get("newVersionNumber");
                    fileSize = Integer.parseInt(map.get("fileSize"));
                    isCheckedAutoUpdate = true;
                    if (IS_AUTO_UPDATE) {
                        readyUpdate(context);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查新版本，并提示升级
     * 
     * @param context 上下文
     * @param newVersion 新版本信息
     */
    public void checkUpdate1(final Context context, Version newVersion) {
        try {
            Log.e("AutoUpdate", "check update new version.");
            // 获取当前版本号码
            nowVersionNumber = getVersionName(context);
            // There is no once-only guard here: each call rebuilds the fields and prompts again.
            if (IS_AUTO_UPDATE1) {
                map = new HashMap<String, String>();
                map.put("newVersionNumber", newVersion.getVerCode());
                map.put("fileName", "cheyou_" + System.currentTimeMillis() + ".apk");
                map.put("httpUrl", newVersion.getDownloadUrl());
                map.put("fileSize", newVersion.getFileSize() + "");
                httpUrl = newVersion.getDownloadUrl();
                map.put("level", newVersion.getIfUpdate());
                fileName = map.get("fileName");
                level = Integer.parseInt(map.get("level"));
                newVersionNumber = map.get("newVersionNumber");
                fileSize = Integer.parseInt(map.get("fileSize"));
                isCheckedAutoUpdate = true;
                if (IS_AUTO_UPDATE1) {
                    readyUpdate(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void readNewVersionInfoByHttp(final Context context, String urlPath) throws Exception {
    }

    /**
     * 显示升级提示
     * 
     * @param context 上下文
     * @param title 标题
     * @param msg 消息
     * @param callBack “确定”按钮的回调函数
     */
    private void showAutoUpdateDialog(
            Context context, String title, String msg, final DialogCallBack callBack) {
        try {
            // 升级对话框显示
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
            builder.setMessage(msg);

            // 如果有确定按钮，则进行处理
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    callBack.execution();
                }
            });
            // 非强制升级时显示取消按钮，点击取消时关闭自动升级
            if (level == 0) {
                builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        IS_AUTO_UPDATE = false;
                    }
                });
            }
            // 设置不可点击别处取消Dialog
            builder.setCancelable(false);
            builder.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 准备更新
     * 
     * @param context 上下文
     */
    private void readyUpdate(final Context context) {
        // 显示升级对话框
        showAutoUpdateDialog(context, "升级提示", "您正在使用的版本 " + nowVersionNumber + " ，发现新版本 " + newVersionNumber
                + " ，是否更新？", new DialogCallBack() {
            // The catch covers only failures while setting up and starting the download; errors
            // inside ProcessThread arrive through the Handler instead.
            public void execution() {
                try {
                    // 下载新版本APK包
                    downloadNewVersionFile(context);
                } catch (Exception ex) {
                    // 弹出失败提示
                    dialog(context, "更新失败！", "请手动下载文件进行更新" + "\n" + httpUrl);
                }
            }
        });
    }

    /**
     * 显示对话框
     * 
     * @param context 上下文
     * @param title 标题
     * @param msg 消息内容
     */
    private void dialog(Context context, String title, String msg) {
        try {
            // 对话框显示
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
            builder.setMessage(msg);

            // 如果有确定按钮，则进行处理
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 安装新版本
     * 
     * @param context 上下文
     */
    private void installNewVersionAPK(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(path + fileName)),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 下载新版本更新包
     * 
     * @param context 上下文
     */
    private void downloadNewVersionFile(final Context context) {
        // 创建进度处理对象
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 关闭文件下载对话框
                if (processDialog != null) {
                    // Every result message closes the progress dialog first, including the stop
                    // request.
                    processDialog.dismiss();
                }

                // 根据升级程序处理结果提示信息
                switch (Integer.parseInt(msg.obj.toString())) {
                // 下载成功
                    case 0:
                        // 安装新版本
                        installNewVersionAPK(context);
                        break;
                    // 停止下载
                    case 1:
                        // Stop request from the Cancel button: the worker sees the flag on its
                        // next read and throws, which comes back as code 103.
                        myThread.isStopThread = true;
                        break;
                    // URL格式不正确
                    case 100:
                        Toast.makeText(context, "自动更新地址不正确，\n请稍候重试或手动更新！", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    // 程序未找到
                    case 101:
                        Toast.makeText(context, "没有找到最新程序！", Toast.LENGTH_SHORT).show();
                        break;
                    // 文件读取失败
                    case 102:
                        Toast.makeText(context, "文件读取失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                        break;
                    // 取消更新
                    case 103:
                        Toast.makeText(context, "取消更新！", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        // 创建进度处理对象
        myThread = new ProcessThread();
        // 创建进度对话框
        processDialog = new ProgressDialog(context);
        processDialog.setTitle("正在下载！");
        processDialog.setMessage("正在处理，请稍等...");
        processDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        processDialog.setIndeterminate(false);
        // Pressing back closes the progress dialog but does not stop the thread, so the download
        // goes on.
        processDialog.setCancelable(true);
        processDialog.setMax(100);
        processDialog.setProgress(0);
        // setButton is the positive button and setButton2 the negative one, so Cancel arrives in
        // ProcessThread.onClick as BUTTON_POSITIVE and Background as BUTTON_NEGATIVE.
        processDialog.setButton("取消", myThread);
        processDialog.setButton2("后台", myThread);
        processDialog.show();
        // 开始下载升级包
        myThread.start();
    }

    /**
     * 处理线程
     */
    private class ProcessThread extends Thread implements DialogInterface.OnClickListener {
        // 错误
        public String err = "强行停止线程";
        // 停止线程标记
        public boolean isStopThread = false;

        /**
         * Downloads httpUrl to path + fileName and ends by sending one result code to handler: 0
         * on success, 101 on a non-200 response or missing file, 100 on a bad URL, 102 on a read
         * or write failure, 103 when stopped. MalformedURLException and FileNotFoundException
         * extend IOException, so their catches must come before it.
         */
        @Override
        public void run() {
            // 下载资源
            try {
                URL url = new URL(httpUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Any status other than 200 is reported as not found without the body being read.
                if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                    // 获取下载流
                    InputStream is = connection.getInputStream();
                    // 将流写入文件
                    FileOutputStream fos = new FileOutputStream(new File(path + fileName));
                    // 1k的数据缓冲
                    byte[] buf = new byte[1024];
                    int numread = 0, count = 0, nowNum = 0, everyNum = 0, molecules = 0;
                    // molecules is the number of bytes per percent, taking fileSize as a byte
                    // count and flooring it at 100 so it is never 0: for fileSize 250000 it is
                    // 2500.
                    molecules = (fileSize >= 100 ? fileSize : 100) / 100;
                    // 开始下载
                    while ((numread = is.read(buf)) != -1) {
                        // 检查停止标志
                        if (isStopThread) {
                            // NumberFormatException serves as the stop signal; its catch below
                            // turns it into 103.
                            throw new NumberFormatException(err);
                        }
                        // 写入文件
                        fos.write(buf, 0, numread);
                        count += numread;
                        // everyNum is the number of whole percent points gained since the last
                        // step: with molecules 2500, going from 4999 to 7499 bytes moves
                        // count/molecules from 1 to 2, so everyNum is 1 and nowNum becomes 2.
                        if ((count / molecules) > nowNum) {
                            everyNum = (count / molecules - nowNum);
                        } else {
                            everyNum = 0;
                        }
                        nowNum += everyNum;
                        // 更新进度条显示
                        if (nowNum > 100 || nowNum - everyNum == nowNum) {
                            continue;
                        }
                        processDialog.incrementProgressBy(everyNum);
                        // The pause only follows a step that moves the bar by at least one point,
                        // so it happens at most 100 times per download.
                        sleep(100);
                    }
                    // 关闭流
                    is.close();
                    fos.flush();
                    fos.close();
                    // 给线程发送【下载成功】消息
                    handler.sendMessage(handler.obtainMessage(1, 1, 1, "0"));
                } else {
                    // 给线程发送【文件没有找到】消息
                    handler.sendMessage(handler.obtainMessage(1, 1, 1, "101"));
                }
            } catch (MalformedURLException e) {
                // 给线程发送【地址不正确】消息
                handler.sendMessage(handler.obtainMessage(1, 1, 1, "100"));
            } catch (FileNotFoundException e) {
                // 给线程发送【文件没有找到】消息
                handler.sendMessage(handler.obtainMessage(1, 1, 1, "101"));
            } catch (IOException e) {
                // 给线程发送【读取失败】消息
                handler.sendMessage(handler.obtainMessage(1, 1, 1, "102"));
            } catch (NumberFormatException e) {
                // 给线程发送【取消更新】消息
                handler.sendMessage(handler.obtainMessage(1, 1, 1, "103"));
            } catch (Exception exx) {
                // 给线程发送【读取失败】消息
                handler.sendMessage(handler.obtainMessage(1, 1, 1, "102"));
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Cancel posts stop code 1, and the handler then closes the dialog and sets
            // isStopThread; Background only closes the dialog and lets the download finish.
            switch (which) {
            // 后台下载
                case DialogInterface.BUTTON_NEGATIVE:
                    if (processDialog != null) {
                        processDialog.dismiss();
                    }
                    break;
                // 取消更新
                case DialogInterface.BUTTON_POSITIVE:
                    handler.sendMessage(handler.obtainMessage(1, 1, 1, "1"));
                    break;
                default:
                    break;
            }
        }
    }
}
