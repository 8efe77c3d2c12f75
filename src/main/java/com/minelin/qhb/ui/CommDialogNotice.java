/*
 * Shows a one-button notice from the dialog_notice layout and sets only its content text from the
 * constructor string. onCreate wires the OK button to this object, which passes the click on to
 * the CommDialogNoticeListener given at construction.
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
 * 通用提示对话框，按钮的点击事件由外部进行定义。<br>
 */
public class CommDialogNotice extends Dialog implements View.OnClickListener{

    // 提示文字
    private String txt_title,txt_content,btn_ok_text,btn_cancel_text;

    private Context context;

    private CommDialogNoticeListener listener;

    /**
     * 构造函数
     * 
     * @param context 上下文
     */
    public CommDialogNotice(Context context,int ID) {
        super(context,ID);
    }

    /**
     * Only the content and listener are kept; the title and button text fields are never assigned.
     */
    public CommDialogNotice(Context context,int ID,String content,CommDialogNoticeListener listener) {
        super(context,ID);
        this.listener = listener;
        txt_content=content;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notice);
        Button mButtonOk = (Button) this.findViewById(R.id.dialog_button_ok);
        mButtonOk.setOnClickListener(this);
        TextView tv_content;
        tv_content=(TextView) findViewById(R.id.dlg_content);
        tv_content.setText(txt_content);
    }

    public interface CommDialogNoticeListener {
        void onClick(View view);
    }

    @Override
    public void onClick(View v) {
        // The OK button is the only view registered with this listener, so v is always that
        // button.
        listener.onClick(v);
    }
}
