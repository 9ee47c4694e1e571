/*
 * Builds and shows a modal dialog that binds an email address to an existing account name. The
 * account field is filled from the given user name and locked. The user requests a verification
 * code for the typed email, then submits the email and code to the bind endpoint. builder must run
 * before show, because builder creates the Dialog and wires every listener. Requesting a code
 * starts a 60-second countdown on the resend button. A successful bind dismisses the dialog and
 * reports success through the callback passed to builder.
 */
package com.peldadex.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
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
import com.peldadex.sdk.config.UrlConfig;
import com.peldadex.sdk.myinterface.PeldadexFloatInterface;
import com.peldadex.sdk.network.http.HttpReq;
import com.peldadex.sdk.network.http.RespCallBack;
import com.peldadex.sdk.network.http.TrackMsg;
import com.peldadex.sdk.utlis.ActivityTools;
import com.peldadex.sdk.utlis.PlatformParam;
import com.peldadex.sdk.utlis.PeldadexFloatUtil;
import com.peldadex.sdk.utlis.PeldadexGetIDUtlis;

public class PeldadexBindDialog {
    private Context context;
    private Dialog dialog;

    private RelativeLayout RelativeLayout_Peldadex_Bind, rl_peldadex_return, rl_peldadex_close;
    private EditText etx_peldadex_enter_email, etx_peldadex_enter_code, etx_peldadex_enter_account;
    private Button btn_peldadex_reste_get_code, btn_peldadex_bind;

    private boolean IsPasswordShow = false;
    private String userName = "";
    private Display display;
    /**
     * Created near the end of the code-request setup in builder; the code-request callback starts
     * it, and that callback can only run after a click, by which time builder has assigned it.
     */
    private CountDownTimer mCountDownTimer;
    private PeldadexFloatInterface myPeldadexFloatInterface;

    /**
     * The context is the activity current at construction time, and the default display captured
     * here is used later to size the dialog.
     */
    public PeldadexBindDialog() {
        context = ActivityTools.getActivity();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Returns this so that show can be chained. Calling builder again on the same instance creates
     * a new Dialog and a new timer, replacing the old references.
     */
    public PeldadexBindDialog builder(String userName, PeldadexFloatInterface peldadexFloatInterface) {
        this.userName = userName;
        this.myPeldadexFloatInterface = peldadexFloatInterface;
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(PeldadexGetIDUtlis.getLayoutId(context, "peldadex_dialog_bind"), null);
        RelativeLayout_Peldadex_Bind = view.findViewById(PeldadexGetIDUtlis.getId(context, "RelativeLayout_Peldadex_Bind"));
        rl_peldadex_close = view.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_close"));
        rl_peldadex_return = view.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_return"));
        etx_peldadex_enter_email = view.findViewById(PeldadexGetIDUtlis.getId(context, "etx_peldadex_enter_email"));
        etx_peldadex_enter_code = view.findViewById(PeldadexGetIDUtlis.getId(context, "etx_peldadex_enter_code"));
        etx_peldadex_enter_account = view.findViewById(PeldadexGetIDUtlis.getId(context, "etx_peldadex_enter_account"));
        btn_peldadex_reste_get_code = view.findViewById(PeldadexGetIDUtlis.getId(context, "btn_peldadex_reste_get_code"));
        btn_peldadex_bind = view.findViewById(PeldadexGetIDUtlis.getId(context, "btn_peldadex_bind"));
        // The account comes from the caller and cannot be edited, so the bind request is always
        // sent for userName.
        etx_peldadex_enter_account.setText(this.userName);
        etx_peldadex_enter_account.setEnabled(false);
        rl_peldadex_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close dismisses this dialog and also calls FloatDialog.dismiss, while return
                // below dismisses only this dialog.
                dialog.dismiss();
                FloatDialog.dismiss();
            }
        });
        rl_peldadex_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btn_peldadex_reste_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that isFastClick reports as too close together are ignored, so one tap
                // cannot send several code requests.
                if (PeldadexFloatUtil.isFastClick()) {
                    return;
                }
                // A code is requested only when PlatformParam.getEmail accepts the trimmed text;
                // otherwise an invalid-email toast is shown and nothing is sent.
                if (PlatformParam.getEmail(etx_peldadex_enter_email.getText().toString().trim())) {
                    Log.i("wanwang", "1");
                    PeldadexSdk.mPeldadexNetwork.PeldadexGetCode(false, etx_peldadex_enter_email.getText().toString().trim(), new PeldadexFloatInterface() {
                        @Override
                        public void onRequestSuccess() {  //调用接口成功
                            // The countdown starts only on success, so after a failed request the
                            // button stays enabled for another try.
                            mCountDownTimer.start();
                        }

                        @Override
                        public void onRequestFail() {
                        }

                        @Override
                        public void onRequestGetUserBean(UserBean userBean) {


                        }
                    });
                } else
                    ActivityTools.ToastGetStringShort("Peldadex_Please_Invalid_Email_Address");
            }
        });

        // Runs for 60000 ms with 1000 ms ticks; the button shows whole seconds left, for example
        // 59400 ms / 1000 gives "59", and it stays disabled until onFinish.
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_peldadex_reste_get_code.setEnabled(false);
                btn_peldadex_reste_get_code.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                btn_peldadex_reste_get_code.setEnabled(true);
                // The label is restored from the string resource looked up by name in the current
                // activity, not from this dialog's context.
                btn_peldadex_reste_get_code.setText(ActivityTools.getActivity().getResources().getString(PeldadexGetIDUtlis.getStringId(ActivityTools.getActivity(), "Peldadex_Get_Code")));
            }
        };

        btn_peldadex_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PeldadexFloatUtil.isFastClick()) {
                    return;
                }
                PeldadexBind();
            }
        });

        dialog = new Dialog(context, PeldadexGetIDUtlis.getStyleId(context, "StylePeldadexDialog"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // Constant.ScreenOrientation chooses the size. When it is true the box is half the width
        // and half the height. When it is false the box is 80% by 45%. For example, a 1080x1920
        // display with the flag false gives 864x864 pixels.
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams((int) (display.getWidth() * (Constant.ScreenOrientation ? 0.5 : 0.80)), (int) (display.getHeight() * (Constant.ScreenOrientation ? 0.5 : 0.45)));
        RelativeLayout_Peldadex_Bind.setLayoutParams(frameParams);

        // 拦截返回键，不关闭dialog
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back key event is consumed. Repeated events return false and pass
                // to default handling. Together with setCanceledOnTouchOutside(false), this means
                // the dialog normally closes through its own controls or a successful bind.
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
    }

    /**
     * The email is checked first, then the code, and each check returns early with its own toast.
     * The request is posted only when both checks pass.
     */
    private void PeldadexBind() {
        if (!PlatformParam.getEmail(etx_peldadex_enter_email.getText().toString().trim())) {
            ActivityTools.ToastGetStringShort("Peldadex_Please_enter_the_correct_email_address");
            return;
        }

        if (TextUtils.isEmpty(etx_peldadex_enter_code.getText().toString().trim())) {
            ActivityTools.ToastGetStringShort("Peldadex_Verification_code_cannot_be_empty");
            return;
        }

        // The form sent to UrlConfig.bindemail carries the fixed userName, the trimmed email and
        // code, and the local IP and Android ID taken from PlatformParam.
        TrackMsg tMsg = new TrackMsg(UrlConfig.bindemail);
        tMsg.addParam("wap", "2");
        tMsg.addParam("ip", PlatformParam.getLocalIpAddress());
        tMsg.addParam("username", userName);
        tMsg.addParam("email", etx_peldadex_enter_email.getText().toString().trim());
        tMsg.addParam("verification", etx_peldadex_enter_code.getText().toString().trim());
        tMsg.addParam("deviceId", PlatformParam.getAndroidId());

        HttpReq.sendPost(tMsg.getUrl(), tMsg.getMsg(), new RespCallBack() {
            @Override
            public void execute(UserBean user) {
                // Error code "0" means the bind succeeded: the dialog closes and the caller is
                // notified. Code "7" shows the email-bind message. Any other code shows a generic
                // failure toast.
                if ("0".equals(user.getErrorcode())) {
                    dialog.dismiss();
                    myPeldadexFloatInterface.onRequestSuccess();
                } else if ("7".equals(user.getErrorcode())) {
                    ActivityTools.ToastGetStringShort("Peldadex_Email_bind");
                } else {
                    ActivityTools.ToastGetStringShort("Peldadex_Changed_failure");
                }
            }

            @Override
            public void executeFailed(String failedMsg) {

            }
        });
    }


}
