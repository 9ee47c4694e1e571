/*
 * Builds and shows the account login dialog on the current activity: builder() inflates the
 * layout, finds its views, pre-fills the first saved account and wires every click handler, and
 * show() then displays it. Saved accounts come from PeldadexUserDataUtlis, and a SpinerPopWindow
 * lists them under login_view. Picking an entry fills the fields, and deleting one rewrites the
 * store and re-fills the fields. Sign-in checks both fields against PlatformParam rules and hands
 * the trimmed text to the SDK network login. The Dialog and login_view are static, so the instance
 * built last owns them and the static dismiss() closes that one; builder() must run before show()
 * or dismiss().
 */
package com.peldadex.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldadex.sdk.PeldadexSdk;
import com.peldadex.sdk.bean.XfunUser;
import com.peldadex.sdk.config.Constant;
import com.peldadex.sdk.myinterface.RemoveUserinfoListner;
import com.peldadex.sdk.utlis.ActivityTools;
import com.peldadex.sdk.utlis.PlatformParam;
import com.peldadex.sdk.utlis.PeldadexFloatUtil;
import com.peldadex.sdk.utlis.PeldadexGetIDUtlis;
import com.peldadex.sdk.utlis.PeldadexUserDataUtlis;

import java.util.List;

/**
 * 登陆
 */
public class PeldadexLoginDialog {
    private Context context;
    private Display display;
    /**
     * Static and shared by all instances: each builder() call replaces it, and dismiss() needs
     * builder() to have run at least once, since it starts out null.
     */
    private static Dialog dialog;
    private RelativeLayout RelativeLayout_Peldadex_Login_Peldadex;
    private EditText etx_peldadex_account, etx_peldadex_password;
    private TextView tv_peldadex_find_password;
    private RelativeLayout rl_peldadex_close, rl_peldadex_return, rl_peldadex_account;
    private Button btn_peldadex_sign_in;
    /**
     * Static anchor view: its width sets the account popup's width, and the popup drops down
     * beneath it.
     */
    private static View login_view;
    /**
     * Created lazily on the first arrow click and set back to null when the arrow closes it, so
     * the next open builds a fresh popup from getAllAccountInfo.
     */
    private SpinerPopWindow<XfunUser> mSpinerPopWindow;
    /**
     * True while the arrow has opened the popup; the arrow click flips it, and a popup dismiss, an
     * item pick or an account delete sets it back to false.
     */
    private Boolean flag = false;
    /**
     * Saved accounts are read once in builder(); item picks index into this list by position.
     */
    List<XfunUser> getAllAccountInfo = null;
    private Button btn_peldadex_password_show;
    private RelativeLayout rl_peldadex_password_show;
    /**
     * Starts false to match the masked password set in builder(); each tap on the eye area toggles
     * it.
     */
    private boolean IsPasswordShow = false;
    private String accountName, accountPsd;

    public PeldadexLoginDialog() {
        /**Activity的上下文（this）环境，
         * 用在要启用Activity的某一些功能，
         * 必须传入Activity，比如启动对话框。
         * */
        context = ActivityTools.getActivity();
        // The display size read here is used later in builder() to size the dialog body.
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * Must be called before show(); it returns this so calls can chain, as in new
     * PeldadexLoginDialog().builder().show().
     */
    public PeldadexLoginDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(PeldadexGetIDUtlis.getLayoutId(context, "peldadex_dialog_login_peldadex_portrait"), null);
        RelativeLayout_Peldadex_Login_Peldadex = view.findViewById(PeldadexGetIDUtlis.getId(context, "RelativeLayout_Peldadex_Login_Peldadex"));
        rl_peldadex_close = view.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_close"));
        rl_peldadex_return = view.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_return"));
        rl_peldadex_account = view.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_account"));
        login_view = view.findViewById(PeldadexGetIDUtlis.getId(context, "login_view"));

        etx_peldadex_account = view.findViewById(PeldadexGetIDUtlis.getId(context, "etx_peldadex_account"));
        etx_peldadex_password = view.findViewById(PeldadexGetIDUtlis.getId(context, "etx_peldadex_password"));

        btn_peldadex_sign_in = view.findViewById(PeldadexGetIDUtlis.getId(context, "btn_peldadex_sign_in"));
        tv_peldadex_find_password = view.findViewById(PeldadexGetIDUtlis.getId(context, "tv_peldadex_find_password"));
        btn_peldadex_password_show = view.findViewById(PeldadexGetIDUtlis.getId(context, "btn_peldadex_password_show"));
        rl_peldadex_password_show = view.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_password_show"));
        etx_peldadex_password.setTypeface(Typeface.DEFAULT);
        etx_peldadex_password.setTransformationMethod(new PasswordTransformationMethod());//设置文本显示为密文：
        /**
         * 获取本地保存登录数据
         */
        getAllAccountInfo = PeldadexUserDataUtlis.ReadXFunLoginData();
        // Only the first saved entry pre-fills the form; with a null or empty list the fields are
        // left as inflated.
        if (getAllAccountInfo != null && getAllAccountInfo.size() > 0) {
            //设置默认的数据在控件上显示
            XfunUser infoXfunUser = getAllAccountInfo.get(0);
            accountName = infoXfunUser.getName();
            accountPsd = infoXfunUser.getPassword();

            // An entry with an empty name clears both fields rather than showing a password
            // without its account.
            if (!TextUtils.isEmpty(accountName)) {
                etx_peldadex_account.setText(accountName);
                etx_peldadex_password.setText(accountPsd);
            } else {
                etx_peldadex_account.setText(null);
                etx_peldadex_password.setText(null);
            }
        }
        //用户名和密码最右侧 向下图标按钮 点击事件
        rl_peldadex_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener fields passed here are already set, because field initializers run
                // before the constructor body.
                if (null == mSpinerPopWindow) {
                    mSpinerPopWindow = new SpinerPopWindow<>(ActivityTools.getActivity(), getAllAccountInfo, login_view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, itemClickListener, removeUserinfoListner);
                    //设置窗体消失事件的接口
                    mSpinerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            //窗口消失之后，显示标志位false
                            flag = false;
                        }
                    });
                }

                // Toggle: a second arrow tap closes and discards the popup; otherwise the popup is
                // shown below login_view. Example: tap 1 creates and shows it (flag true), tap 2
                // dismisses and nulls it (flag false), and tap 3 creates a new one.
                if (flag) {
                    flag = false;
                    if (null != mSpinerPopWindow) {
                        mSpinerPopWindow.dismiss();
                        mSpinerPopWindow = null;
                    }
                } else {
                    flag = true;
                    if (null != mSpinerPopWindow) {
                        //创建并且显示popWindow
                        mSpinerPopWindow.showAsDropDown(login_view);
                    }
                }
            }
        });

        rl_peldadex_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this login dialog and also LoginDialog.
                dialog.dismiss();
                LoginDialog.dismiss();
            }
        });

        rl_peldadex_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this dialog; anything beneath it stays open.
                dialog.dismiss();
            }
        });

        // 登陆点击事件
        btn_peldadex_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //判断当前按钮是否是连续点击，为了防止重复执行点击事件代码
                if (PeldadexFloatUtil.isFastClick()) {
                    return;
                }
                PeldadexLogin();
            }
        });

        //找回密码 点击事件
        tv_peldadex_find_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //判断当前按钮是否是连续点击，为了防止重复执行点击事件代码
                if (PeldadexFloatUtil.isFastClick()) {
                    return;
                }
                // Opens the password-reset dialog on top of this one without closing it.
                new PeldadexLoginRestePasswordDialog().builder().show();
            }
        });
        // 显示隐藏密码
        rl_peldadex_password_show.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // The shown state uses HideReturnsTransformationMethod for plain text, the hidden
                // state goes back to the shared PasswordTransformationMethod, and the eye icon
                // follows each change.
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

        // 定义Dialog布局和参数
        dialog = new Dialog(context, PeldadexGetIDUtlis.getStyleId(context, "StylePeldadexDialog"));
        dialog.setContentView(view);
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);

        // 调整dialog背景大小
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (display.getWidth() * (Constant.ScreenOrientation ? 0.5 : 0.8)), (int) (display.getHeight() * (Constant.ScreenOrientation ? 0.5 : 0.4)));

        // Applies the size computed above, which depends on Constant.ScreenOrientation: true gives
        // half width and half height, false gives 80% width and 40% height. For example, a
        // 1080x1920 display with false gives 864x768 pixels.
        RelativeLayout_Peldadex_Login_Peldadex.setLayoutParams(params);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            // Back key events with a repeat count of 0 are consumed and do nothing, so Back does
            // not close the login dialog; other keys and repeated Back events fall through to
            // default handling.
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 屏蔽返回键
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        return this;
    }

    /**
     * Called by SpinerPopWindow when a saved account is deleted. It removes that index from the
     * given list, rewrites the store, rereads it, then pre-fills the fields from the new first
     * entry or clears them if none remain. An out-of-range position throws
     * IndexOutOfBoundsException from List.remove.
     */
    private RemoveUserinfoListner removeUserinfoListner = new RemoveUserinfoListner() {
        @Override
        public void removeuserinfosuccess(int listposition, List<XfunUser> listdata) {
            if (listdata != null && listdata.size() > 0) {
                //删除listPosition 位置上的数据
                listdata.remove(listposition);
                //更新完本地数据后，刷新数据
                PeldadexUserDataUtlis.WriteXFunLoginData(listdata);

                //刷新数据后，都默认设置为第一个
                flag = false;
                // Reads back from storage rather than reusing listdata, so the form reflects what
                // was actually written.
                List<XfunUser> getNewALLAccountInfo = PeldadexUserDataUtlis.ReadXFunLoginData();

                if (getNewALLAccountInfo != null && getNewALLAccountInfo.size() > 0) {
                    XfunUser accountInfo = getNewALLAccountInfo.get(0);
                    etx_peldadex_account.setText(accountInfo.getName());
                    etx_peldadex_password.setText(accountInfo.getPassword());
                } else {
                    etx_peldadex_account.setText(null);
                    etx_peldadex_password.setText(null);
                }
            } else {
                // A null or empty list only logs a message; nothing is removed or written.
                ActivityTools.Log("本地文件缓存数据为空");
            }
        }
    };

    /**
     * Fills both fields from the picked entry. The position indexes getAllAccountInfo, the list
     * read in builder(), and mSpinerPopWindow is dismissed but kept for reuse on the next arrow
     * click.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            mSpinerPopWindow.dismiss();
            flag = false;
            XfunUser clickXfunUser = getAllAccountInfo.get(position);
            etx_peldadex_account.setText(clickXfunUser.getName());
            etx_peldadex_password.setText(clickXfunUser.getPassword());
        }
    };


    public void show() {
        dialog.show();
    }

    /**
     * Static, so any code can close the dialog of the most recently built instance.
     */
    public static void dismiss() {
        dialog.dismiss();
    }

    /**
     * The checks run in a fixed order and stop at the first failure with a toast: ActPsdRule on
     * the account, then on the password, then ActPsdStrNum on the account, then on the password.
     * The account and password share the same toast texts. Only when all four pass does it open
     * the loading overlay and send the trimmed account and password to the SDK network login.
     */
    private void PeldadexLogin() {
        /**
         * 检查用户名和密码是否符合规则
         */
        if (!PlatformParam.ActPsdRule(etx_peldadex_account.getText().toString().trim())) {
            ActivityTools.ToastGetStringShort("Peldadex_Psd_Characters");
            return;
        }

        if (!PlatformParam.ActPsdRule(etx_peldadex_password.getText().toString().trim())) {
            ActivityTools.ToastGetStringShort("Peldadex_Psd_Characters");
            return;
        }
        if (!PlatformParam.ActPsdStrNum(etx_peldadex_account.getText().toString().trim())) {
            ActivityTools.ToastGetStringShort("Peldadex_Psd_Number");
            return;
        }
        if (!PlatformParam.ActPsdStrNum(etx_peldadex_password.getText().toString().trim())) {
            ActivityTools.ToastGetStringShort("Peldadex_Psd_Number");
            return;
        }

        /**
         * 到这里，字符串长度，和密码复杂度都符合规范
         * 开始登陆操作
         */
        // 开启加载弹窗
        PeldadexSdk.openLoading(false);
        // This method does not close the dialog itself.
        PeldadexSdk.mPeldadexNetwork.PeldadexLogin(etx_peldadex_account.getText().toString().trim(), etx_peldadex_password.getText().toString().trim());
    }
}
