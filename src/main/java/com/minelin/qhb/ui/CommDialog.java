/*
 * Shows a two-button dialog from the dialog layout and fills its title and content views with the
 * strings given to the constructor. onCreate wires both the OK and Cancel buttons to this object,
 * which forwards every click to the single CommDialogListener; the listener tells the buttons
 * apart by the View it receives.
 */
package com.minelin.qhb.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minelin.qhb.R;

/**
 * 通用对话框，按钮的点击事件由外部进行定义。<br>
 */
public class CommDialog extends Dialog implements View.OnClickListener{

    // 提示文字
    private String txt_title,txt_content;

    private Context context;

    private CommDialogListener listener;

    /**
     * 构造函数
     * 
     * @param context 上下文
     */
    public CommDialog(Context context,int ID) {
        // ID is passed to Dialog as its theme resource; no texts or listener are set.
        super(context,ID);
    }

    /**
     * The texts are only stored here and applied in onCreate, so they must be supplied before the
     * dialog is first shown.
     */
    public CommDialog(Context context,int ID,String title,String content,CommDialogListener listener) {
        super(context,ID);
        this.listener = listener;
        txt_title=title;
        txt_content=content;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog);
        Button mButtonOk = (Button) this.findViewById(R.id.dialog_button_ok);
        mButtonOk.setOnClickListener(this);
        Button mButtonCancel = (Button) this.findViewById(R.id.dialog_button_cancel);
        mButtonCancel.setOnClickListener(this);
        TextView tv_title,tv_content;
        tv_title=(TextView) findViewById(R.id.dlg_title);
        tv_title.setText(txt_title);
        tv_content=(TextView) findViewById(R.id.dlg_content);
        tv_content.setText(txt_content);
    }

    public interface CommDialogListener {
        void onClick(View view);
    }

    /**
     * Both buttons end up here, so the listener must check view's id.
     */
    public void onClick(View view) {
        listener.onClick(view);
    }
}
