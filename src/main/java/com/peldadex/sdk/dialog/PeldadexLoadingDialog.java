/*
 * Shows a dimmed, non-cancelable loading dialog with a frame-animated progress image. In upgrade
 * mode it also shows a reminder and an upgrade link. The link closes the loading dialog and opens
 * the sign-up dialog. The Dialog is kept in a static field, so the static dismiss closes whichever
 * instance was built last from anywhere in the code. builder must run before show.
 */
package com.peldadex.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldadex.sdk.bean.UserBean;
import com.peldadex.sdk.config.Constant;
import com.peldadex.sdk.myinterface.PeldadexFloatInterface;
import com.peldadex.sdk.utlis.ActivityTools;
import com.peldadex.sdk.utlis.PeldadexFloatUtil;
import com.peldadex.sdk.utlis.PeldadexGetIDUtlis;

public class PeldadexLoadingDialog {

    private Context context;
    /**
     * Each builder call overwrites this shared reference, so after two builds an earlier dialog
     * can no longer be reached through dismiss.
     */
    private static Dialog dialog;

    private Display display;
    private AnimationDrawable ad; //帧动画对象
    private ImageView img_pgbar;        //进度条
    private LinearLayout RelativeLayout_Peldadex_Login_Loading;
    private TextView iv_peldadex_remind, tv_upgrade;

    public PeldadexLoadingDialog() {
        context = ActivityTools.getActivity();

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public PeldadexLoadingDialog builder(Boolean IsUpgrade) {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(PeldadexGetIDUtlis.getLayoutId(context, "peldadex_layout_loading"), null);
        RelativeLayout_Peldadex_Login_Loading = view.findViewById(PeldadexGetIDUtlis.getId(context, "RelativeLayout_Peldadex_Login_Loading"));
        tv_upgrade = view.findViewById(PeldadexGetIDUtlis.getId(context, "tv_upgrade"));
        img_pgbar = view.findViewById(PeldadexGetIDUtlis.getId(context, "img_pgbar"));
        iv_peldadex_remind = view.findViewById(PeldadexGetIDUtlis.getId(context, "iv_peldadex_remind"));

        // The image's drawable must be an AnimationDrawable, or this cast throws.
        ad = (AnimationDrawable) img_pgbar.getDrawable();//通过ImageView关联帧动画
        // Starting is posted 100 ms later on the image view rather than started immediately.
        img_pgbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                ad.start();
            }
        }, 100);


        // IsUpgrade is unboxed here, so it must not be null. When it is false, both the reminder
        // and the upgrade link are hidden.
        if(!IsUpgrade) {    //不是升级隐藏
            iv_peldadex_remind.setVisibility(View.GONE);
            tv_upgrade.setVisibility(View.GONE);
        }
        tv_upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PeldadexFloatUtil.isFastClick()) {
                    return;
                }
                // The loading dialog closes first. Then Constant.isClickUpgrade is set, and then
                // the sign-up dialog opens with a callback that ignores every result.
                dismiss();
                Constant.isClickUpgrade = true;
                new PeldadexLoginSignUpDialog()
                        .builder(true, true, false, new PeldadexFloatInterface() {
                            @Override
                            public void onRequestSuccess() {

                            }

                            @Override
                            public void onRequestFail() {

                            }

                            @Override
                            public void onRequestGetUserBean(UserBean userBean) {

                            }
                        }).show();
            }
        });

        dialog = new Dialog(context, PeldadexGetIDUtlis.getStyleId(context, "StylePeldadexDialog"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // Width is half the display in both orientations. Height is half when
        // Constant.ScreenOrientation is true and 20% otherwise. For example, a 1080x1920 display
        // with the flag false gives 540x384.
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams((int) (display.getWidth() * (Constant.ScreenOrientation ? 0.5 : 0.5)), (int) (display.getHeight() * (Constant.ScreenOrientation ? 0.5 : 0.2)));
        RelativeLayout_Peldadex_Login_Loading.setLayoutParams(frameParams);

        // 拦截返回键，不关闭dialog
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        return this;
    }

    public void show() {
        dialog.show();
        // The dim settings are applied to the window only after show, using a 0.5 dim amount.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.5f; //设置对话框背景为暗
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//设置对话框之后的背景为暗。
    }

    /**
     * The null check lets this run before any builder call without throwing.
     */
    public static void dismiss() {
        if(dialog != null){
            dialog.dismiss();
        }
    }

}
