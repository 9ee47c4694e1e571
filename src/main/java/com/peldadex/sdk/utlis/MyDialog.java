/*
 * Shows a dialog with a message and a confirm button, whose text and click callback must be set
 * before the dialog is first created. The setters only store values. onCreate inflates the layout,
 * finds the two views, copies any stored non-null text into them, and wires the confirm click to
 * the listener through PeldadexFloatUtil's shared click throttle.
 */
package com.peldadex.sdk.utlis;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.terabithiasdk.R;

public class MyDialog extends Dialog {
    private TextView confirm,message;
    private  String confirmStr,messageStr;
    private String yesStr;
    private onYesOnclickListener yesOnclickListener;

    public interface onYesOnclickListener {
        public void onYesOnclick();
    }

    public MyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public MyDialog(Context context) {
        super(context);
    }

    /**
     * A null str keeps any text set earlier through setConfirm. The listener is stored even when
     * null, which makes the button do nothing.
     */
    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        if (str != null) {
            confirmStr = str;
        }
        this.yesOnclickListener = onYesOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.peldadex_dialog_normal);
        setCanceledOnTouchOutside(false);
        // Order matters: the views must be found before initData writes to them and before
        // initEvent attaches the click handler.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        confirm=findViewById(R.id.confirm);
        message=findViewById(R.id.message);
    }

    /**
     * This runs only from onCreate, so setConfirm or setMessage called after the dialog is created
     * does not change the shown text.
     */
    private void initData(){
        if(confirmStr != null){
            confirm.setText(confirmStr);
        }

        if(messageStr != null){
            message.setText(messageStr);
        }
    }


    private void initEvent() {
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The throttle's timestamp is static, so a click within one second of any other
                // isFastClick call in the app is dropped.
                if (PeldadexFloatUtil.isFastClick()){
                    return;
                }
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesOnclick();
                }
            }
        });

    }

    public void setConfirm(String confirm){
        this.confirmStr=confirm;
    }

    public void setMessage(String message){
        this.messageStr=message;
    }
}
