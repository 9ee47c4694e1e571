/*
 * Builds a modal confirmation dialog for deleting the floating window, with delete, cancel and
 * close controls, from layout, view and style resources looked up by name at runtime. The
 * constructor stores the default display so that builder() can size the content area as a fraction
 * of the screen, chosen by Constant.ScreenOrientation. Calls must go in order: constructor,
 * builder(), then the button setters and show(), because builder() creates the dialog and finds
 * the views those methods use. Touches outside the dialog do not close it, and it consumes the
 * first back key event; the close control closes it, and so do both buttons once their listeners
 * are set.
 */
package com.peldadex.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.peldadex.sdk.config.Constant;
import com.peldadex.sdk.utlis.PeldadexGetIDUtlis;

public class FloatDeleteDialog {

    //上下文对象
    private Context context;
    // 自定义dialog对象
    private Dialog dialog;
    // 屏幕控制对象
    private Display display;
    //删除区域
    private RelativeLayout RelativeLayout_peldadex_float_delete;
    //取消按钮
    private Button peldadex_btn_out_advertisement_cancel;
    //确定按钮
    private Button peldadex_btn_out_advertisement_confirm;
    //关闭按钮
    private RelativeLayout rl_peldadex_close;


    /**
     * 悬浮窗删除弹窗构造函数
     */
    public FloatDeleteDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Only the Display is kept here; its width and height are read later in builder().
        display = windowManager.getDefaultDisplay();
    }


    /**
     * 构造内容弹出窗
     */
    public FloatDeleteDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(PeldadexGetIDUtlis.getLayoutId(context, "peldadex_view_float_delete"), null);
        //区域
        RelativeLayout_peldadex_float_delete = view.findViewById(PeldadexGetIDUtlis.getId(context, "RelativeLayout_peldadex_float_delete"));
        //取消按钮
        peldadex_btn_out_advertisement_cancel = view.findViewById(PeldadexGetIDUtlis.getId(context, "peldadex_btn_out_advertisement_cancel"));
        //删除按钮
        peldadex_btn_out_advertisement_confirm = view.findViewById(PeldadexGetIDUtlis.getId(context, "peldadex_btn_out_advertisement_confirm"));
        //关闭按钮
        rl_peldadex_close = view.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_close"));

        rl_peldadex_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog field is assigned further down in builder(), but a click can only
                // come after show(), so it is set by then.
                dialog.dismiss();
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, PeldadexGetIDUtlis.getStyleId(context, "StylePeldadexDialog"));
        dialog.setContentView(view);
        //是否可以点击dialog外部取消dialog
        dialog.setCanceledOnTouchOutside(false);

        // When ScreenOrientation is false the area is 80% wide and 30% high, otherwise 50% by 50%;
        // for a 1080x1920 display, false gives 864x576, and the int cast drops any fraction.
        int windowWidth = !Constant.ScreenOrientation ? (int) (display.getWidth() * 0.8) : (int) (display.getWidth() * 0.5);
        int windowHeight = !Constant.ScreenOrientation ? (int) (display.getHeight() * 0.3) : (int) (display.getHeight() * 0.5);

        FrameLayout.LayoutParams RelativeLayoutParams = new FrameLayout.LayoutParams(
                windowWidth, windowHeight);

        // The size is applied to the inner delete area, not to the dialog window itself.
        RelativeLayout_peldadex_float_delete.setLayoutParams(RelativeLayoutParams);
        // 设置返回键监听
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back event, with repeat count 0, is consumed; repeated back
                // events and all other keys return false and go to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    // 禁用 返回键
                    return true;
                }
                return false;
            }
        });
        return this;
    }


    /**
     * 删除按钮事件监听
     */
    public FloatDeleteDialog setDleteButton(final View.OnClickListener listener) {
        // Call this only after builder(), since the button is null until then; the caller's
        // listener runs first, then the dialog is dismissed.
        peldadex_btn_out_advertisement_confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * 取消按钮事件监听
     */
    public FloatDeleteDialog setCancelButton(final View.OnClickListener listener) {
        // Same order as the delete button: the caller's listener runs, then the dialog closes.
        peldadex_btn_out_advertisement_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }


    /**
     * 显示
     */
    public void show() {
        // builder() must have run first, or dialog is still null and this throws
        // NullPointerException.
        dialog.show();
    }
}
