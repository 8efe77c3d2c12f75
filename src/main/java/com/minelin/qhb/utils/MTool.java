/*
 * Static helpers for modal dialogs and for hiding the soft keyboard. Each dialog method builds and
 * shows its dialog and wires every button to dismiss it. Each button then reports to an optional
 * RespCallback, through onFinished with a string or through onCancel. The two custom dialogs
 * inflate layouts from R, are made non-cancelable and are sized from the screen width, which
 * requires an Activity context. Exceptions during setup are printed and swallowed, so a dialog
 * that fails to appear produces no callback.
 */
package com.minelin.qhb.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.minelin.qhb.R;
import com.minelin.qhb.callback.RespCallback;

public class MTool {

    /**
     * Hides the soft keyboard attached to the window that owns the given token, such as a token
     * taken from a view inside a dialog.
     */
    public static void closeKeyboard(Context c, IBinder iBinder) {
        InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(iBinder, 0);
    }


    /**
     * Plain system dialog: confirm calls onFinished(null), since there is no input, and cancel
     * calls onCancel. An empty title or content is left out rather than shown blank.
     */
    public static void showAlertDialog(Context context, String title, String content, final RespCallback callBack) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
            if (!TextUtils.isEmpty(content)) {
                builder.setMessage(content);
            }

            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    if (callBack != null) {
                        callBack.onFinished(null);
                    }
                }
            });
            // Cancel uses the neutral button slot, not the negative one.
            builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    if (callBack != null) {
                        callBack.onCancel();
                    }
                }
            });
            // This dialog keeps the default cancelable setting, so the back key closes it without
            // any callback.
            builder.show();
        }catch (Exception e) {
            // Any exception while building or showing is printed and swallowed, and the caller
            // then gets no callback.
            e.printStackTrace();
        }

    }

    /**
     * Text-input dialog: the EditText starts with content, confirm returns the field's current
     * text through onFinished, and both cancel and close report onCancel.
     */
    public static void showCustomAlertDialog(final Context context, String title, String content, final RespCallback callback) {
        try {
            LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);                // 获取Layout管理器
            View dialogView = mLayoutInflater.inflate(R.layout.alert_dialog_body, null); // LayoutInflater提供了inflate(.)方法，该方法接受的参数是XML文件的ID。         // 意味着该方法把一个XML布局文件转换成一个包含View元素的树形结构。
            TextView titleTextView = (TextView) dialogView.findViewById(R.id.title);
            final EditText contentTextView = (EditText) dialogView.findViewById(R.id.edit_text);

            View confirm = dialogView.findViewById(R.id.button_confirm);
            View cancel = dialogView.findViewById(R.id.button_cancel);
            View close = dialogView.findViewById(R.id.close);
            if (!TextUtils.isEmpty(content)) {
                contentTextView.setText(content);
            }

            if (!TextUtils.isEmpty(title)) {
                titleTextView.setText(title);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);            // 实例化各种构造器
            // The dialog is created before the listeners so they can capture it; the inflated view
            // is attached later with setView.
            final AlertDialog alertDialog = builder.create();
            confirm.setOnClickListener(new View.OnClickListener() {                    // 定义各类按钮的监听

                @Override
                public void onClick(View v) {                // 获取EditText中的内容，并且回调给外面。
                    if (alertDialog != null) {
                        // The keyboard is hidden with the field's window token before dismissing.
                        // The text is read afterwards from the field, which still holds what was
                        // typed.
                        closeKeyboard(context, contentTextView.getWindowToken());
                        alertDialog.dismiss();
                    }
                    if (callback != null) {
                        // An empty field gives an empty string here, not null.
                        callback.onFinished(contentTextView.getText().toString());
                    }
                }
            });
            // Cancel and close behave the same: they hide the keyboard, dismiss and call onCancel.
            cancel.setOnClickListener(new View.OnClickListener() {                    // 定义各类按钮的监听

                @Override
                public void onClick(View v) {                // 关闭对话框并回调取消

                    closeKeyboard(context, contentTextView.getWindowToken());
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });
            close.setOnClickListener(new View.OnClickListener() {                    // 定义各类按钮的监听

                @Override
                public void onClick(View v) {                // 关闭对话框并回调取消

                    closeKeyboard(context, contentTextView.getWindowToken());
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });

            // Together with setCancelable(false) below, this makes a button the only user route
            // out of the dialog, so every close by the user produces a callback.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setView(dialogView, 0, 0, 0, 0);                // 去掉对话框默认的内边距

            // The dialog is shown once so its window exists and its attributes can be read, then
            // shown again after the new size is set.
            alertDialog.show();
            // The context must be an Activity, both for this cast and for reading the screen
            // width.
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            int mwidth = display.getWidth();
            WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();                // 获取对话框当前的参数值
            // On a 1080 pixel wide screen the dialog becomes 1030 pixels wide, centred with 25
            // pixels to spare on each side.
            lp.width = mwidth - 50;                // 宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;                // 高度
            lp.gravity = Gravity.CENTER;                    // 对齐方式
            alertDialog.getWindow().setAttributes(lp);                    // 设置生效
            alertDialog.setCancelable(false);
            alertDialog.show();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Quantity dialog: content is the starting count shown in the field, plus and minus step it by
     * one, and confirm returns the field's text through onFinished.
     */
    public static void showChangeCountAlertDialog(final Context context, String title, final String content, final RespCallback callback) {
        try {
            LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);                // 获取Layout管理器
            View dialogView = mLayoutInflater.inflate(R.layout.alert_dialog_body_2, null); // LayoutInflater提供了inflate(.)方法，该方法接受的参数是XML文件的ID。         // 意味着该方法把一个XML布局文件转换成一个包含View元素的树形结构。
            TextView titleTextView = (TextView) dialogView.findViewById(R.id.title);
            final EditText goods_count = (EditText) dialogView.findViewById(R.id.goods_count);
            ImageView plus = (ImageView) dialogView.findViewById(R.id.image_plus);
            ImageView minus = (ImageView) dialogView.findViewById(R.id.image_minus);
            View confirm = dialogView.findViewById(R.id.button_confirm);
            View cancel = dialogView.findViewById(R.id.button_cancel);
            View close = dialogView.findViewById(R.id.close);
            // An empty or null content leaves the field with the layout's own text, yet cancel
            // still returns content unchanged.
            if (!TextUtils.isEmpty(content)) {
                goods_count.setText(content);
            }

            if (!TextUtils.isEmpty(title)) {
                titleTextView.setText(title);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);            // 实例化各种构造器
            final AlertDialog alertDialog = builder.create();

            plus.setOnClickListener(new View.OnClickListener() {                    // 定义各类按钮的监听
                @Override
                public void onClick(View v) {                // 数量加一
                    // An empty field becomes "1"; otherwise the text is parsed as an int and
                    // incremented, so "4" becomes "5".
                    if (TextUtils.isEmpty(goods_count.getText().toString())) {
                        goods_count.setText("1");
                    } else {
                        int Count = Integer.parseInt(goods_count.getText().toString());
                        Count = Count + 1;
                        goods_count.setText(Count + "");
                    }
                }
            });

            minus.setOnClickListener(new View.OnClickListener() {                    // 定义各类按钮的监听
                @Override
                public void onClick(View v) {                // 数量减一，不小于0
                    // An empty field becomes "0". The count drops only while it is above 0, so "0"
                    // stays "0" and a typed "-3" is left as it is.
                    if (TextUtils.isEmpty(goods_count.getText().toString())) {
                        goods_count.setText("0");
                    } else {
                        int Count = Integer.parseInt(goods_count.getText().toString());
                        if (Count > 0) {
                            Count = Count - 1;
                            goods_count.setText(Count + "");
                        }
                    }
                }
            });

            confirm.setOnClickListener(new View.OnClickListener() {                    // 定义各类按钮的监听

                @Override
                public void onClick(View v) {                // 获取EditText中的内容，并且回调给外面。
                    closeKeyboard(context, goods_count.getWindowToken());
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    if (callback != null) {
                        // Returns the text as typed, which may be empty; it is not parsed here.
                        callback.onFinished(goods_count.getText().toString());
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {                    // 定义各类按钮的监听

                @Override
                public void onClick(View v) {                // 回调原始数量并回调取消

                    closeKeyboard(context, goods_count.getWindowToken());
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    if (callback != null) {
                        // Cancel first reports the original content through onFinished and then
                        // calls onCancel, so the caller receives the starting count back. Close
                        // below calls only onCancel.
                        callback.onFinished(content);
                        callback.onCancel();
                    }
                }
            });
            close.setOnClickListener(new View.OnClickListener() {                    // 定义各类按钮的监听

                @Override
                public void onClick(View v) {                // 关闭对话框并回调取消

                    closeKeyboard(context, goods_count.getWindowToken());
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });

            // Same window setup as the text-input dialog: non-cancelable, no padding, screen width
            // minus 50 pixels, centred.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setView(dialogView, 0, 0, 0, 0);                // 去掉对话框默认的内边距

            alertDialog.show();
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            int mwidth = display.getWidth();
            WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();                // 获取对话框当前的参数值
            lp.width = mwidth - 50;                // 宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;                // 高度
            lp.gravity = Gravity.CENTER;                    // 对齐方式
            alertDialog.getWindow().setAttributes(lp);                    // 设置生效
            alertDialog.setCancelable(false);
            alertDialog.show();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


}
