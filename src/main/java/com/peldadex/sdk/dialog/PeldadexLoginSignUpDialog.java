/*
 * Builds and shows a dialog that collects an account, a password and an optional email, and then
 * either registers a new account or upgrades an existing one through PeldadexSdk.mPeldadexNetwork.
 * Callers construct it, call builder with the mode flags and a callback, and then call show.
 * builder must run first because it creates the Dialog that show and dismiss use. The Dialog is
 * held in a static field, so each new builder call replaces the one that the static dismiss
 * closes. Input checks in the button handler gate every network call, and each failed check is
 * reported as a short toast looked up by string key.
 */
package com.peldadex.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peldadex.sdk.PeldadexSdk;
import com.peldadex.sdk.bean.UserBean;
import com.peldadex.sdk.config.Constant;
import com.peldadex.sdk.myinterface.PeldadexFloatInterface;
import com.peldadex.sdk.utlis.ActivityTools;
import com.peldadex.sdk.utlis.PlatformParam;
import com.peldadex.sdk.utlis.PeldadexFloatUtil;
import com.peldadex.sdk.utlis.PeldadexGetIDUtlis;

public class PeldadexLoginSignUpDialog {
    /**
     * Static, so it is shared by all instances. builder overwrites it, and dismiss() closes
     * whichever dialog was built last. It stays null until builder first runs.
     */
    private static Dialog dialog;
    /**
     * Tracks whether the password field currently shows plain text. It starts false to match the
     * masking that builder applies.
     */
    private boolean IsPasswordShow = false;
    private CountDownTimer mCountDownTimer;
    private Context context;
    private Display display;
    /*Login Sign Up*/
    private RelativeLayout RelativeLayout_Peldadex_Login_Sgin_Up_Peldadex;
    private RelativeLayout rl_peldadex_close;
    private RelativeLayout rl_peldadex_return;
    private EditText etx_peldadex_email;
    private EditText etx_peldadex_account;
    private EditText etx_peldadex_password;
    private RelativeLayout rl_peldadex_password_show;
    private Button btn_peldadex_password_show;
    private Button btn_peldadex_upgrade;
    private Boolean isUpgrade = false;
    private Boolean isLogin = false;
    /**
     * When true, the next upgrade click clears it and skips both opening the loading view and
     * resetting Constant.isClickUpgrade, so later clicks take the normal path. It is public, so
     * callers can also set it after builder.
     */
    public boolean isSuspendedWindow = false;
    /**
     * Receives onRequestSuccess after a successful upgrade. Only the upgrade path calls it.
     */
    private PeldadexFloatInterface myPeldadexFloatInterface;
    private ImageView img_hint;

    /**
     * Binds to the activity that ActivityTools.getActivity() returns at construction time and
     * reads that activity's default display, which builder later uses to size the dialog.
     */
    public PeldadexLoginSignUpDialog() {
        this.context = ActivityTools.getActivity();
        this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }


    /**
     * Stores the mode flags and callback, inflates the portrait layout, resolves views by resource
     * name, wires their listeners and creates the Dialog, then returns this for chaining.
     * isUpgrade changes the button text and hides the return button. isLogin is only forwarded to
     * the upgrade request.
     */
    public PeldadexLoginSignUpDialog builder(Boolean isUpgrade, Boolean isLogin, Boolean isSuspendedWindow, PeldadexFloatInterface myPeldadexFloatInterface) {
        // 获取Dialog布局
        this.isUpgrade = isUpgrade;
        this.isLogin = isLogin;
        this.isSuspendedWindow = isSuspendedWindow;
        this.myPeldadexFloatInterface = myPeldadexFloatInterface;

        View view = LayoutInflater.from(context).inflate(PeldadexGetIDUtlis.getLayoutId(context, "peldadex_dialog_login_peldadex_sign_up_portrait"), null);
        /*Login Sign Up*/
        //RelativeLayout
        RelativeLayout_Peldadex_Login_Sgin_Up_Peldadex = view.findViewById(PeldadexGetIDUtlis.getId(context, "RelativeLayout_Peldadex_Login_Sgin_Up_Peldadex"));
        //return
        rl_peldadex_close = view.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_close"));
        rl_peldadex_return = view.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_return"));
        //email account password
        etx_peldadex_email = view.findViewById(PeldadexGetIDUtlis.getId(context, "etx_peldadex_email"));
        etx_peldadex_account = view.findViewById(PeldadexGetIDUtlis.getId(context, "etx_peldadex_account"));
        etx_peldadex_password = view.findViewById(PeldadexGetIDUtlis.getId(context, "etx_peldadex_password"));
        btn_peldadex_password_show = view.findViewById(PeldadexGetIDUtlis.getId(context, "btn_peldadex_password_show"));
        rl_peldadex_password_show = view.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_password_show"));
        //upgrade
        btn_peldadex_upgrade = view.findViewById(PeldadexGetIDUtlis.getId(context, "btn_peldadex_upgrade"));
        //img_hint
        img_hint = view.findViewById(PeldadexGetIDUtlis.getId(context, "img_hint"));

        /*Login Sign Up*/
        etx_peldadex_password.setTypeface(Typeface.DEFAULT);
        // The password starts masked, which the initial false value of IsPasswordShow reflects;
        // the toggle below relies on the two staying in step.
        etx_peldadex_password.setTransformationMethod(new PasswordTransformationMethod());

        if (this.isUpgrade) {
            btn_peldadex_upgrade.setText(context.getResources().getString(PeldadexGetIDUtlis.getStringId(context, "Peldadex_Login_Loading_upgrade")));
            // In upgrade mode the return button is gone, which leaves close as the only on-screen
            // button that exits.
            rl_peldadex_return.setVisibility(View.GONE);
        }
        // Close resets Constant.isClickUpgrade, dismisses this dialog and also calls
        // LoginDialog.dismiss(). Return only dismisses this dialog.
        rl_peldadex_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Constant.isClickUpgrade = false;
                dialog.dismiss();
                LoginDialog.dismiss();
            }
        });
        rl_peldadex_return.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        etx_peldadex_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed account text is checked on every edit. img_hint is hidden only when
                // both PlatformParam checks pass, so an empty or partly typed account shows it. An
                // exception from either check is logged and leaves the hint as it was.
                String account = s.toString().trim();
                Log.i("afterTextChanged", account);
                try {
                    if (PlatformParam.ActPsdRule(account) && PlatformParam.ActPsdStrNum(account)) {
                        img_hint.setVisibility(View.GONE);
                    } else {
                        img_hint.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Log.i("afterTextException:", e.toString());
                }
            }
        });


        rl_peldadex_password_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag, swaps the eye icon and switches the field between
                // masked text (PasswordTransformationMethod) and plain text
                // (HideReturnsTransformationMethod).
                if (IsPasswordShow) {
                    IsPasswordShow = false;
                    btn_peldadex_password_show.setBackgroundResource(PeldadexGetIDUtlis.getMipmapId(ActivityTools.getActivity(), "peldadex_password_gone"));
                    etx_peldadex_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    IsPasswordShow = true;
                    btn_peldadex_password_show.setBackgroundResource(PeldadexGetIDUtlis.getMipmapId(ActivityTools.getActivity(), "peldadex_password_visible"));
                    etx_peldadex_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
        btn_peldadex_upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps for which PeldadexFloatUtil.isFastClick() returns true are ignored. Other
                // taps run validation and the request, using the isUpgrade value passed to
                // builder.
                if (!PeldadexFloatUtil.isFastClick()) {
                    PeldadexUpgradeOrRegister(isUpgrade);
                }
            }
        });

        dialog = new Dialog(context, PeldadexGetIDUtlis.getStyleId(context, "StylePeldadexDialog"));
        dialog.setContentView(view);
        /*Login Sign Up*/
        dialog.setCanceledOnTouchOutside(false);

        // Scales the content to the screen: 0.5 by 0.5 of the display when
        // Constant.ScreenOrientation is true, otherwise 0.8 of the width by 0.4 of the height. On
        // a 1080 by 1920 display the second case gives 864 by 768 pixels, and the int casts
        // truncate any fraction.
        double scaleWidth = Constant.ScreenOrientation ? 0.5 : 0.8;//横竖屏
        double scaleHeight = Constant.ScreenOrientation ? 0.5 : 0.4;//横竖屏
        int width = (int) (display.getWidth() * scaleWidth);
        int height = (int) (display.getHeight() * scaleHeight);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        // 改变注册界面RelativeLayout的大小
        RelativeLayout_Peldadex_Login_Sgin_Up_Peldadex.setLayoutParams(params);

        // Consumes the first back press without dismissing, and setCanceledOnTouchOutside(false)
        // blocks outside taps, so within this dialog only the close and return buttons dismiss it.
        // Back events with a repeat count above zero return false and fall through to default
        // handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
        return this;
    }

    /**
     * Requires builder to have run first; otherwise the static dialog is null or belongs to
     * another instance.
     */
    public void show() {
        dialog.show();
    }

    /**
     * Static and null-checked, so it can be called before any dialog exists. It closes the most
     * recently built dialog.
     */
    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 升级，更新或注册
     *
     * @param isUpgrade
     */
    private void PeldadexUpgradeOrRegister(final boolean isUpgrade) {
        // All inputs are trimmed first. Account and password must both pass ActPsdRule (otherwise
        // the Peldadex_Psd_Characters toast shows), then ActPsdStrNum (otherwise
        // Peldadex_Psd_Number). An empty email skips the email check and proceeds, while a
        // non-empty email must pass PlatformParam.getEmail (otherwise Peldadex_Email_Invaild).
        final String account = etx_peldadex_account.getText().toString().trim();
        final String password = etx_peldadex_password.getText().toString().trim();
        final String email = etx_peldadex_email.getText().toString().trim();
        ActivityTools.Log("account=" + account + "email=" + email);
        if (PlatformParam.ActPsdRule(account) && PlatformParam.ActPsdRule(password)) {
            if (PlatformParam.ActPsdStrNum(account) && PlatformParam.ActPsdStrNum(password)) {
                if (!TextUtils.isEmpty(email)) {
                    if (PlatformParam.getEmail(etx_peldadex_email.getText().toString().trim())) {
                        // Upgrade path: unless the one-shot isSuspendedWindow flag is set, it
                        // opens the loading view and resets Constant.isClickUpgrade. It then sends
                        // the account, password, email and isLogin. Success is forwarded to the
                        // callback given to builder, while failure and user-bean results are
                        // ignored here.
                        if (isUpgrade) {
                            if (isSuspendedWindow) {
                                isSuspendedWindow = false;
                            } else {
                                PeldadexSdk.openLoading(false);
                                Constant.isClickUpgrade = false;
                            }
                            PeldadexSdk.mPeldadexNetwork.PeldadexUpgrade(account, password, email, isLogin, new PeldadexFloatInterface() {
                                @Override
                                public void onRequestGetUserBean(UserBean mUserBean) {
                                }

                                @Override
                                public void onRequestSuccess() {
                                    myPeldadexFloatInterface.onRequestSuccess();
                                }

                                @Override
                                public void onRequestFail() {

                                }
                            });
                        } else {
                            // Register path: opens the loading view and sends the request without
                            // a callback, so this dialog takes no further action on the result.
                            PeldadexSdk.openLoading(false);
                            PeldadexSdk.mPeldadexNetwork.PeldadexRegister(account, password, email);
                        }

                    } else {
                        ActivityTools.ToastGetStringShort("Peldadex_Email_Invaild");
                    }

                } else {
                    // Runs the same upgrade or register flow as above, reached when the email is
                    // empty, and sends the empty string as is.
                    if (isUpgrade) {
                        if (isSuspendedWindow) {
                            isSuspendedWindow = false;
                        } else {
                            PeldadexSdk.openLoading(false);
                            Constant.isClickUpgrade = false;
                        }
                        PeldadexSdk.mPeldadexNetwork.PeldadexUpgrade(account, password, email, isLogin, new PeldadexFloatInterface() {
                            @Override
                            public void onRequestGetUserBean(UserBean mUserBean) {
                            }

                            @Override
                            public void onRequestSuccess() {
                                myPeldadexFloatInterface.onRequestSuccess();
                            }

                            @Override
                            public void onRequestFail() {

                            }
                        });
                    } else {
                        PeldadexSdk.openLoading(false);
                        PeldadexSdk.mPeldadexNetwork.PeldadexRegister(account, password, email);
                    }
                }
            } else {
                ActivityTools.ToastGetStringShort("Peldadex_Psd_Number");
            }
        } else {
            ActivityTools.ToastGetStringShort("Peldadex_Psd_Characters");
        }
    }

}
