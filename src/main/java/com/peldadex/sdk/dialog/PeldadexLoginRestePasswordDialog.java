/*
 * Builds the email password-reset dialog: builder() inflates the layout, wires the close, return,
 * get-code, eye and confirm handlers and sizes the dialog, and show() displays it. Get-code checks
 * the email and asks the SDK network to send a code. Only after that request reports success does
 * it start a 60-second countdown that disables the button. Confirm checks the email, code and new
 * password and sends them to the forget-password request; when that returns a user, it closes
 * LoginDialog and this dialog and logs in with the user's nickname and the new password. Unlike
 * the login dialog, this dialog is held in an instance field.
 */
package com.peldadex.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.peldadex.sdk.PeldadexSdk;
import com.peldadex.sdk.bean.UserBean;
import com.peldadex.sdk.config.Constant;
import com.peldadex.sdk.myinterface.PeldadexFloatInterface;
import com.peldadex.sdk.utlis.ActivityTools;
import com.peldadex.sdk.utlis.PlatformParam;
import com.peldadex.sdk.utlis.PeldadexFloatUtil;
import com.peldadex.sdk.utlis.PeldadexGetIDUtlis;

/**
 * 找回（修改）密码
 */
public class PeldadexLoginRestePasswordDialog {
    private Context context;
    private Display display;
    private Dialog dialog;
    private RelativeLayout RelativeLayout_Peldadex_Login_Reste_Password_Peldadex;
    private EditText etx_peldadex_reste_email, etx_peldadex_reste_code, etx_peldadex_reste_password;
    private RelativeLayout rl_peldadex_close, rl_peldadex_return;
    private Button btn_peldadex_reste_get_code, btn_peldadex_comfirm;
    /**
     * Built in builder() after the get-code handler is set; it is started only from that handler's
     * success callback, which cannot run before builder() returns.
     */
    private CountDownTimer mCountDownTimer;
    private Button btn_peldadex_reste_password_show;
    /**
     * Starts false to match the masked password set in builder().
     */
    private boolean IsPasswordShow = false;

    public PeldadexLoginRestePasswordDialog() {
        /**Activity的上下文（this）环境，
         * 用在要启用Activity的某一些功能，
         * 必须传入Activity，比如启动对话框。
         * */
        context = ActivityTools.getActivity();
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * Must be called before show(); it returns this so calls can chain.
     */
    public PeldadexLoginRestePasswordDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(PeldadexGetIDUtlis.getLayoutId(context, "peldadex_dialog_login_peldadex_find_password_portrait"), null);
        RelativeLayout_Peldadex_Login_Reste_Password_Peldadex = view.findViewById(PeldadexGetIDUtlis.getId(context, "RelativeLayout_Peldadex_Login_Reste_Password_Peldadex"));
        rl_peldadex_close = view.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_close"));
        rl_peldadex_return = view.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_return"));
        etx_peldadex_reste_email = view.findViewById(PeldadexGetIDUtlis.getId(context, "etx_peldadex_reste_email"));
        etx_peldadex_reste_code = view.findViewById(PeldadexGetIDUtlis.getId(context, "etx_peldadex_reste_code"));
        etx_peldadex_reste_password = view.findViewById(PeldadexGetIDUtlis.getId(context, "etx_peldadex_reste_password"));
        btn_peldadex_reste_get_code = view.findViewById(PeldadexGetIDUtlis.getId(context, "btn_peldadex_reste_get_code"));
        btn_peldadex_reste_password_show = view.findViewById(PeldadexGetIDUtlis.getId(context, "btn_peldadex_reste_password_show"));
        btn_peldadex_comfirm = view.findViewById(PeldadexGetIDUtlis.getId(context, "btn_peldadex_comfirm"));

        etx_peldadex_reste_password.setTypeface(Typeface.DEFAULT);
        etx_peldadex_reste_password.setTransformationMethod(new PasswordTransformationMethod());//设置文本显示为密文：

        rl_peldadex_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closes the whole flow: this dialog, the login dialog through its static
                // dismiss(), and LoginDialog.
                PeldadexLoginDialog.dismiss();
                LoginDialog.dismiss();
            }
        });

        rl_peldadex_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this dialog; dialogs beneath it stay open.
                dialog.dismiss();
            }
        });

        btn_peldadex_reste_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断当前按钮是否是连续点击，为了防止重复执行点击事件代码
                if (PeldadexFloatUtil.isFastClick()) {
                    return;
                }
                // The email is checked before any request; a bad address shows a toast and sends
                // nothing.
                if (!PlatformParam.getEmail(etx_peldadex_reste_email.getText().toString().trim())) {
                    ActivityTools.ToastGetStringShort("Peldadex_Please_enter_the_correct_email_address");
                    return;
                }

                Log.i("wanwang", "1");
                // The countdown starts only in onRequestSuccess; on failure the button stays
                // enabled, so the user can ask again.
                PeldadexSdk.mPeldadexNetwork.PeldadexGetCode(true, etx_peldadex_reste_email.getText().toString().trim(), new PeldadexFloatInterface() {
                    @Override
                    public void onRequestSuccess() {
                        //倒计时开始
                        mCountDownTimer.start();
                    }

                    @Override
                    public void onRequestFail() {

                    }

                    @Override
                    public void onRequestGetUserBean(UserBean userBean) {

                    }

                });


            }
        });
        /**
         * 验证码 倒计时
         */
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            // Runs about once a second for 60 seconds. The button stays disabled and shows the
            // whole seconds left by integer division; for example, 42500 ms left shows 42.
            @Override
            public void onTick(long millisUntilFinished) {
                //倒计时进行中
                btn_peldadex_reste_get_code.setEnabled(false);
                btn_peldadex_reste_get_code.setText(millisUntilFinished / 1000 + "");
            }

            // Re-enables the button and restores its label from the Peldadex_Get_Code string
            // resource.
            @Override
            public void onFinish() {
                //倒计时完成
                btn_peldadex_reste_get_code.setEnabled(true);
                btn_peldadex_reste_get_code.setText(ActivityTools.getActivity().getResources().getString(PeldadexGetIDUtlis.getStringId(ActivityTools.getActivity(), "Peldadex_Get_Code")));//"获取验证码"
            }
        };
        // 显示隐藏密码
        btn_peldadex_reste_password_show.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // The shown state uses HideReturnsTransformationMethod for plain text, the hidden
                // state returns to the masked PasswordTransformationMethod, and the eye button's
                // background follows each change.
                if (IsPasswordShow) {
                    IsPasswordShow = false;
                    btn_peldadex_reste_password_show.setBackgroundResource(PeldadexGetIDUtlis.getMipmapId(ActivityTools.getActivity(), "peldadex_password_gone"));
                    etx_peldadex_reste_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    IsPasswordShow = true;
                    btn_peldadex_reste_password_show.setBackgroundResource(PeldadexGetIDUtlis.getMipmapId(ActivityTools.getActivity(), "peldadex_password_visible"));
                    etx_peldadex_reste_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
        /**
         * 一切准备就绪，开始修改密码
         */
        btn_peldadex_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //判断当前按钮是否是连续点击，为了防止重复执行点击事件代码
                if (PeldadexFloatUtil.isFastClick()) {
                    return;
                }
                PeldadexChangePassword();

            }
        });
        // 定义Dialog布局和参数
        dialog = new Dialog(context, PeldadexGetIDUtlis.getStyleId(context, "StylePeldadexDialog"));
        dialog.setContentView(view);
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);

        // 调整dialog背景大小
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (display.getWidth() * (Constant.ScreenOrientation ? 0.5 : 0.8)), (int) (display.getHeight() * (Constant.ScreenOrientation ? 0.5 : 0.4)));

        // Sized like the login dialog: half width by half height when Constant.ScreenOrientation
        // is true, 80% width by 40% height when it is false.
        RelativeLayout_Peldadex_Login_Reste_Password_Peldadex.setLayoutParams(params);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            // Unlike the login dialog, a Back event with a repeat count of 0 closes this dialog
            // through the DialogInterface parameter and is consumed; other keys fall through.
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();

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
    }


    //重置密码
    private void PeldadexChangePassword() {
        // Read and trimmed once, then captured by the callback below, so the later login uses
        // exactly the password that passed validation even if the field is edited while the
        // request runs. The checks that follow stop at the first failure: email format, then a
        // non-empty code, then the two password rules.
        String password = etx_peldadex_reste_password.getText().toString().trim();
        /**
         * 检查邮箱格式
         */
        if (!PlatformParam.getEmail(etx_peldadex_reste_email.getText().toString().trim())) {
            ActivityTools.ToastGetStringShort("Peldadex_Please_enter_the_correct_email_address");//请输入正确的用户邮箱
            return;
        }
        /**
         * 检查邮箱验证码是否为空
         */
        if (TextUtils.isEmpty(etx_peldadex_reste_code.getText().toString().trim())) {
            ActivityTools.ToastGetStringShort("Peldadex_Verification_code_cannot_be_empty");//验证码不可以为空！
            return;
        }
        /**
         * 检查新密码是否符合规则
         */
        if (!PlatformParam.ActPsdRule(password)) {
            ActivityTools.ToastGetStringShort("Peldadex_Psd_Characters");
            return;
        }

        // These are the same two rules the login dialog applies to a trimmed password, so a new
        // password that passes here also passes the sign-in checks.
        if (!PlatformParam.ActPsdStrNum(password)) {
            ActivityTools.ToastGetStringShort("Peldadex_Psd_Number");
            return;
        }

        // The email, new password and code are sent trimmed, in that argument order.
        // onRequestSuccess and onRequestFail do nothing here, so only onRequestGetUserBean acts on
        // the result.
        PeldadexSdk.mPeldadexNetwork.PeldadexForgetPassword(etx_peldadex_reste_email.getText().toString().trim(), etx_peldadex_reste_password.getText().toString().trim(), etx_peldadex_reste_code.getText().toString().trim(), new PeldadexFloatInterface() {
            @Override
            public void onRequestSuccess() {

            }

            @Override
            public void onRequestFail() {

            }

            @Override
            public void onRequestGetUserBean(UserBean userBean) {
                // 关闭窗口并用新密码重新登录
                LoginDialog.dismiss();
                dialog.dismiss();
                // Logs in with the returned nickname rather than the email that was typed, paired
                // with the captured new password; userBean must be non-null, or getNickname()
                // throws.
                String uname = userBean.getNickname();
                PeldadexSdk.mPeldadexNetwork.PeldadexLogin(uname, password);
                ActivityTools.Log("PeldadexForgetPassword=" + userBean.toString());
            }
        });
    }

}
