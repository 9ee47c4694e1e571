/*
 * Builds and shows a dialog that changes the password of the account named by userName. It
 * collects the current password, a new password and its confirmation, validates them and sends
 * them through PeldadexSdk.mPeldadexNetwork. On success it rewrites the saved login list so that
 * saved entries with that name carry the new password, and then closes itself. Callers construct
 * it, call builder with the user name, then call show; builder creates the Dialog, so show fails
 * if called before it. Unlike the sign-up dialog, each instance holds its own Dialog and the back
 * key dismisses it.
 */
package com.peldadex.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.peldadex.sdk.bean.XfunUser;
import com.peldadex.sdk.config.Constant;
import com.peldadex.sdk.myinterface.PeldadexFloatInterface;
import com.peldadex.sdk.utlis.ActivityTools;
import com.peldadex.sdk.utlis.PlatformParam;
import com.peldadex.sdk.utlis.PeldadexFloatUtil;
import com.peldadex.sdk.utlis.PeldadexGetIDUtlis;
import com.peldadex.sdk.utlis.PeldadexUserDataUtlis;

import java.util.List;

public class PeldadexModifyDialog {
    /**
     * Belongs to this instance and is set only by builder; it is null until then.
     */
    private Dialog dialog;
    /**
     * Each show flag tracks one new-password field and starts false to match the masking that
     * builder applies. The current-password field has no toggle.
     */
    private boolean IsPasswordShow = false;
    private boolean IsPasswordShowConfirm = false;
    private CountDownTimer mCountDownTimer;
    private Context context;
    private Display display;
    /**
     * The account whose password is changed and whose saved entries are updated on success;
     * builder sets it.
     */
    private String userName = "";
    List<XfunUser> getAllAccountInfo = null;
    /*modify*/
    private RelativeLayout RelativeLayout_Peldadex_Modify;
    private RelativeLayout rl_peldadex_close;
    private RelativeLayout rl_peldadex_return;
    private EditText etx_peldadex_enter_password;
    private EditText etx_peldadex_new_password;
    private EditText etx_peldadex_new_password_confirm;
    private RelativeLayout rl_peldadex_reste_password_show;
    private RelativeLayout rl_peldadex_reste_password_show_confirm;
    private Button btn_peldadex_reste_password_show;
    private Button btn_peldadex_reste_password_show_confirm;
    private Button btn_peldadex_bind;

    /**
     * Captures the activity from ActivityTools.getActivity() and that activity's default display,
     * which builder later uses to size the content.
     */
    public PeldadexModifyDialog() {
        this.context = ActivityTools.getActivity();
        this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * Inflates the modify layout, resolves views by resource name, masks all three password
     * fields, wires the listeners and creates the Dialog. Returns this so show can be chained.
     */
    public PeldadexModifyDialog builder(String userName) {
        this.userName = userName;
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(PeldadexGetIDUtlis.getLayoutId(context, "peldadex_dialog_modify"), null);
        /*modify*/
        RelativeLayout_Peldadex_Modify = view.findViewById(PeldadexGetIDUtlis.getId(context, "RelativeLayout_Peldadex_Modify_Peldadex"));
        //return
        rl_peldadex_close = view.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_close"));
        rl_peldadex_return = view.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_return"));
        etx_peldadex_enter_password = view.findViewById(PeldadexGetIDUtlis.getId(context, "etx_peldadex_enter_password"));
        btn_peldadex_bind = view.findViewById(PeldadexGetIDUtlis.getId(context, "btn_peldadex_bind"));
        etx_peldadex_new_password = view.findViewById(PeldadexGetIDUtlis.getId(context, "etx_peldadex_new_password"));
        etx_peldadex_new_password_confirm = view.findViewById(PeldadexGetIDUtlis.getId(context, "etx_peldadex_new_password_confirm"));
        btn_peldadex_reste_password_show = view.findViewById(PeldadexGetIDUtlis.getId(context, "btn_peldadex_reste_password_show"));
        btn_peldadex_reste_password_show_confirm = view.findViewById(PeldadexGetIDUtlis.getId(context, "btn_peldadex_reste_password_show_confirm"));
        rl_peldadex_reste_password_show = view.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_reste_password_show"));
        rl_peldadex_reste_password_show_confirm = view.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_reste_password_show_confirm"));

        /*modify*/
        etx_peldadex_new_password.setTypeface(Typeface.DEFAULT);
        etx_peldadex_new_password.setTransformationMethod(new PasswordTransformationMethod());
        etx_peldadex_new_password_confirm.setTypeface(Typeface.DEFAULT);
        etx_peldadex_new_password_confirm.setTransformationMethod(new PasswordTransformationMethod());
        etx_peldadex_enter_password.setTypeface(Typeface.DEFAULT);
        etx_peldadex_enter_password.setTransformationMethod(new PasswordTransformationMethod());


        // Close dismisses this dialog and also calls FloatDialog.dismiss(). Return dismisses only
        // this dialog.
        rl_peldadex_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                FloatDialog.dismiss();
            }
        });
        rl_peldadex_return.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        rl_peldadex_reste_password_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag, swaps the eye icon and switches the new-password field
                // between masked and plain text.
                if (IsPasswordShow) {
                    IsPasswordShow = false;
                    btn_peldadex_reste_password_show.setBackgroundResource(PeldadexGetIDUtlis.getMipmapId(ActivityTools.getActivity(), "peldadex_password_gone"));
                    etx_peldadex_new_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    IsPasswordShow = true;
                    btn_peldadex_reste_password_show.setBackgroundResource(PeldadexGetIDUtlis.getMipmapId(ActivityTools.getActivity(), "peldadex_password_visible"));
                    etx_peldadex_new_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
        rl_peldadex_reste_password_show_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same toggle for the confirmation field, with its own flag so the two fields
                // switch independently.
                if (IsPasswordShowConfirm) {
                    IsPasswordShowConfirm = false;
                    btn_peldadex_reste_password_show_confirm.setBackgroundResource(PeldadexGetIDUtlis.getMipmapId(ActivityTools.getActivity(), "peldadex_password_gone"));
                    etx_peldadex_new_password_confirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    IsPasswordShowConfirm = true;
                    btn_peldadex_reste_password_show_confirm.setBackgroundResource(PeldadexGetIDUtlis.getMipmapId(ActivityTools.getActivity(), "peldadex_password_visible"));
                    etx_peldadex_new_password_confirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
        btn_peldadex_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps for which PeldadexFloatUtil.isFastClick() returns true are ignored. Other
                // taps run validation and the request.
                if (!PeldadexFloatUtil.isFastClick()) {
                    PeldadexChangePassword();
                }
            }
        });

        dialog = new Dialog(context, PeldadexGetIDUtlis.getStyleId(context, "StylePeldadexDialog"));
        dialog.setContentView(view);
        /*modify*/
        dialog.setCanceledOnTouchOutside(false);

        // Sizes the content the same way as the sign-up dialog: 0.5 by 0.5 of the display when
        // Constant.ScreenOrientation is true, otherwise 0.8 of the width by 0.4 of the height. For
        // example, a 1080 by 1920 display gives 864 by 768.
        double scaleWidth = Constant.ScreenOrientation ? 0.5 : 0.8;//横竖屏
        double scaleHeight = Constant.ScreenOrientation ? 0.5 : 0.4;//横竖屏
        int ModifyRelativeLayout_Width = (int) (display.getWidth() * scaleWidth);
        int ModifyRelativeLayout_Height = (int) (display.getHeight() * scaleHeight);

        FrameLayout.LayoutParams modifyRelativeLayout = new FrameLayout.LayoutParams(ModifyRelativeLayout_Width, ModifyRelativeLayout_Height);
        // 改变修改密码界面RelativeLayout的大小
        RelativeLayout_Peldadex_Modify.setLayoutParams(modifyRelativeLayout);

        // The first back press dismisses the dialog and is consumed. Outside taps do nothing
        // because of setCanceledOnTouchOutside(false).
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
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


    /**
     * 改变密码
     */
    private void PeldadexChangePassword() {
        // All three fields are trimmed. Each must pass ActPsdRule (otherwise
        // Peldadex_Psd_Characters shows) and ActPsdStrNum (otherwise Peldadex_Psd_Number), and the
        // new password must equal its confirmation (otherwise Peldadex_Psd_Not_Same) before the
        // request is sent. Only the first failing check is reported.
        String enter_password = etx_peldadex_enter_password.getText().toString().trim();
        final String new_password = etx_peldadex_new_password.getText().toString().trim();
        String new_password_confirm = etx_peldadex_new_password_confirm.getText().toString().trim();
        if (PlatformParam.ActPsdRule(enter_password) && PlatformParam.ActPsdRule(new_password) && PlatformParam.ActPsdRule(new_password_confirm)) {
            if (PlatformParam.ActPsdStrNum(enter_password) && PlatformParam.ActPsdStrNum(new_password) && PlatformParam.ActPsdStrNum(new_password_confirm)) {
                if (new_password.equals(new_password_confirm)) {
                    // Sends userName, the current password and the new password. Failure and
                    // user-bean results are ignored here, so the dialog stays open when the
                    // request fails.
                    PeldadexSdk.mPeldadexNetwork.PeldadexChangePassword(userName, enter_password, new_password, new PeldadexFloatInterface() {
                        @Override
                        public void onRequestGetUserBean(UserBean mUserBean) {
                        }

                        @Override
                        public void onRequestSuccess() {
                            // This XfunUser only carries the name and new password for the
                            // comparison below. It is never added to the list, so an account with
                            // no saved entry stays unsaved.
                            XfunUser xfunUser = new XfunUser();
                            xfunUser.setName(userName);
                            xfunUser.setPassword(new_password);
                            // Every saved entry whose name equals userName gets the new password,
                            // including duplicates. An empty list leaves the loop with nothing to
                            // do. The full list, changed or not, is written back before the dialog
                            // closes and the confirmation toast shows.
                            List<XfunUser> savedAccounts = PeldadexUserDataUtlis.ReadXFunLoginData();
                            for (XfunUser savedUser : savedAccounts) {
                                if (savedUser.getName().equals(xfunUser.getName())) {
                                    savedUser.setPassword(xfunUser.getPassword());
                                }
                            }
                            PeldadexUserDataUtlis.WriteXFunLoginData(savedAccounts);
                            dialog.dismiss();
                            ActivityTools.ToastGetStringShort("Peldadex_Password_changed");
                        }

                        @Override
                        public void onRequestFail() {

                        }
                    });
                } else {
                    ActivityTools.ToastGetStringShort("Peldadex_Psd_Not_Same");
                }
            } else {
                ActivityTools.ToastGetStringShort("Peldadex_Psd_Number");
            }
        } else {
            ActivityTools.ToastGetStringShort("Peldadex_Psd_Characters");
        }
    }


}
