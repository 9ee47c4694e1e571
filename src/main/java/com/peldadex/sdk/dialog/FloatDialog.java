/*
 * Builds and runs a floating in-game menu dialog with account, forum web page, Facebook page,
 * gifts, customer service and community panels. builder inflates one layout, binds every view by
 * resource name, attaches click listeners, starts the gift, question and account-info requests,
 * and only then creates the Dialog sized from the display. Panel switching and back navigation go
 * through a static PeldadexViewJump, while network replies from PeldadexSdk.mPeldadexNetwork
 * mostly post their view updates through ActivityTools.RunOnUiThread. The host activity has to
 * pass its results to the static onActivityResult, which handles picked screenshots, Google bind
 * results and the Facebook bind callback. Several fields are static, so the most recently built
 * instance is the one that static code reaches.
 */
package com.peldadex.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.peldadex.sdk.PeldadexSdk;
import com.peldadex.sdk.adapter.GiftsAdapter;
import com.peldadex.sdk.adapter.MyQuestionsAdapter;
import com.peldadex.sdk.bean.GiftsInfo;
import com.peldadex.sdk.bean.QuestionInfo;
import com.peldadex.sdk.bean.UserBean;
import com.peldadex.sdk.config.Constant;
import com.peldadex.sdk.config.UrlConfig;
import com.peldadex.sdk.myinterface.PeldadexFloatInterface;
import com.peldadex.sdk.network.PeldadexNetwork;
import com.peldadex.sdk.service.FloatPresentImpl;
import com.peldadex.sdk.utlis.ActivityTools;
import com.peldadex.sdk.utlis.PlatformParam;
import com.peldadex.sdk.utlis.PeldadexFloatUtil;
import com.peldadex.sdk.utlis.PeldadexGetIDUtlis;
import com.peldadex.sdk.utlis.PeldadexMiPictureUtlis;
import com.peldadex.sdk.utlis.PeldadexUploadUtil;
import com.peldadex.sdk.utlis.PeldadexViewJump;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements PeldadexFloatInterface itself so that child dialogs handed FloatDialog.this can
 * report back. Of the three callbacks, only onRequestSuccess does anything: it reloads the account
 * panel.
 */
public class FloatDialog implements PeldadexFloatInterface {
    /**
     * Static so the static dismiss and onActivityResult can reach it. Each builder call overwrites
     * it with a new Dialog. A non-null value is also how onActivityResult tells that views and the
     * Facebook callback manager have been bound.
     */
    public static Dialog dialog;
    /**
     * Root of the inflated layout. builder gives it fixed LayoutParams, so its size comes from the
     * display factor and not from the layout file.
     */
    private RelativeLayout RelativeLayout_Peldadex_Float;
    /**
     * web_peldadex_web shows Constant.PeldadexUrl and web_peldadex_fb shows Constant.FacebookUrl.
     * Each is reloaded every time its menu entry is selected.
     */
    private WebView web_peldadex_web, web_peldadex_fb;
    /**
     * The six "_portrait" top-level panels are registered with mPeldadexViewJump and switched by
     * SelectorTitleView. The cs sub-panels (my questions, question detail, submit) are not
     * registered and are reached only through JumpFloatView.
     */
    private View peldadex_layout_float_accoutn_portrait, peldadex_layout_float_web_portrait,
            peldadex_layout_float_fb_portrait, peldadex_layout_float_gifts_portrait,
            peldadex_layout_float_cs_portrait, peldadex_layout_float_community_portrait,
            peldadex_layout_float_cs_my_questions, peldadex_layout_float_cs_my_data_questions,
            peldadex_layout_float_cs_submit_questions,
            peldadex_layout_float_accoutn_upgrade_portrait, peldadex_layout_float_accoutn_change_portrait;
    /**
     * Created once in InitData. Upload shows it and the upload listener dismisses it, whether the
     * upload ends with a message or with a UserBean.
     */
    private ProgressDialog progressDialog;
    private RelativeLayout rl_peldadex_float_back, rl_peldadex_float_close;//返回和关闭按钮
    private RelativeLayout rl_peldadex_account, rl_peldadex_web,
            rl_peldadex_fb, rl_peldadex_cs,
            rl_peldadex_community, rl_peldadex_email;//五大菜单
    private RelativeLayout rl_peldadex_gifts;
    private TextView tv_peldadex_account_text, tv_peldadex_web_text,
            tv_peldadex_fb_text, tv_peldadex_gifts_text,
            tv_peldadex_cs_text, tv_peldadex_community_text;
    private ImageView iv_peldadex_account_icon, iv_peldadex_web_icon,
            iv_peldadex_fb_icon, iv_peldadex_gifts_icon,
            iv_peldadex_cs_icon, iv_peldadex_community_icon;
    /**
     * Static and set only by GoogleLogin. GooglesignOut and revokeAccess dereference it without a
     * check, so they need GoogleLogin to have run first. The switch-account path checks it for
     * null before calling them.
     */
    public static GoogleSignInClient mGoogleSignInClient;
    private RelativeLayout rl_peldadex_account_upgrade, rl_peldadex_account_google, rl_peldadex_account_facebook,
            rl_peldadex_account_switch, rl_peldadex_cs_contact, rl_peldadex_cs_my, rl_peldadex_cs_submit;//账号信息
    private LinearLayout ll_enter_official_community;
    /**
     * Captured from ActivityTools.getActivity() when the instance is constructed, so a FloatDialog
     * has to be created while that activity is current. The screenshot picker later casts this
     * context to Activity.
     */
    private Context context = ActivityTools.getActivity();
    /**
     * The default display of the captured context. builder reads its width and height once to size
     * the root layout.
     */
    private Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
            .getDefaultDisplay();
    /**
     * The only read permission FacebookLogin requests. It is enough for the Graph "me" request in
     * InitData to read id and name.
     */
    private static final String FACEBOOKPUBLICPROFILE = "public_profile";
    /**
     * Static and recreated by every InitData call. onActivityResult passes Facebook results to
     * whichever manager was created last, and that manager is the one registered with
     * LoginManager.
     */
    private static CallbackManager callbackManager_bind;
    private ListView lv_peldadex_gifts_list;
    /**
     * Replaced by the server's list on a "200" gift response. The adapter is rebuilt around the
     * new list rather than refreshed.
     */
    private List<GiftsInfo> mGiftsAdapterList;
    private GiftsAdapter mGiftsAdapter;

    /**
     * Replaced by the server's issue list in InitQuestionsData. The item click reads it by
     * position, so it must be the same list the current adapter was built from.
     */
    private List<QuestionInfo> mMyQuestionsList;
    private MyQuestionsAdapter mMyQuestionsAdapter;
    private ListView lv_peldadex_cs_my_list;
    private EditText etx_peldadex_questions, etx_peldadex_questions_email, etx_peldadex_questions_device;
    private Button btn_peldadex_questions_upload, btn_peldadex_questions_submit;
    private boolean IsPasswordShow = false;
    private boolean IsPasswordShowReste = false;
    /**
     * The full-screen image dialog. It is a field so the click listener on the enlarged image can
     * dismiss the instance that was just shown. Each tap on the thumbnail replaces it.
     */
    Dialog dia;
    /**
     * urlpath holds the server path returned by a successful upload and is sent as "img" on
     * submit. userName, accoutType, regtime and lastlogintime are filled by GetUsersBean, and
     * userName is passed on to the bind and modify dialogs.
     */
    private String urlpath = "", accoutType = "", userName = "", regtime = "", lastlogintime = "";
    /**
     * Static so the static onActivityResult can write the chosen file path into it after the
     * picker returns.
     */
    private static TextView tv_peldadex_questions_screenshots;
    /**
     * Static so the static onActivityResult (Google) and the Facebook bind callback can show the
     * linked account name or email.
     */
    private static TextView tv_peldadex_facebook_id, tv_peldadex_google_id;
    /**
     * Static file path of the chosen screenshot. It is set by onActivityResult, cleared when the
     * submit form opens, read by Upload, and checked by submit to require an upload when a file
     * was chosen.
     */
    private static String picturePath = "";
    private TextView
            tv_peldadex_cs_my_game, tv_peldadex_cs_my_emil, tv_peldadex_cs_my_server, tv_peldadex_cs_my_role,
            tv_peldadex_cs_my_time, tv_peldadex_cs_my_content, tv_peldadex_cs_my_answer,
            tv_peldadex_cs_my_state;
    private ImageView img_peldadex_cs_my_content;
    /**
     * Set when a question's detail loads. The enlarge click reuses it, so the enlarged view shows
     * the image of the last detail that loaded.
     */
    private String imgurl="";

    private LinearLayout ll_switch_account, ll_reset_password, ll_upgrade;
    /**
     * bind is the control that opens the email-binding dialog. GetUsersBean shows it only for a
     * regular account whose stored email fails the PlatformParam.getEmail check.
     */
    private TextView tv_peldadex_last_login_time, tv_peldadex_register_time, bind, tv_peldadex_email, tv_peldadex_account;
    private CountDownTimer mCountDownTimer;
    private CountDownTimer mCountDownTimerReste;
    /**
     * Static and replaced by each builder call. It must exist before PeldadexFindViewById
     * registers panels with it.
     */
    private static PeldadexViewJump mPeldadexViewJump;

    /**
     * 悬浮窗简单构建
     */
    public FloatDialog builder() {
        //初始化悬浮窗管理类
        mPeldadexViewJump = new PeldadexViewJump();
        //绑定Layout里面的ViewWindow布局
        View view = LayoutInflater.from(context).inflate(PeldadexGetIDUtlis.getLayoutId
                (context, "peldadex_dialog_float_portrait"), null);
        //悬浮窗根布局，用于设置窗口大小
        RelativeLayout_Peldadex_Float = view.findViewById(PeldadexGetIDUtlis.getId(context,
                "RelativeLayout_Peldadex_Float"));
        //根据ID进行对象初始化
        PeldadexFindViewById(view);
        //所有的点击事件统一管理
        PeldadexClick();
        //初始化所有基础数据
        InitData();
        //初始化Windows窗口样式
        dialog = new Dialog(context, PeldadexGetIDUtlis.getStyleId(context, "StylePeldadexDialog"));
        //进行弹出View窗口指定
        dialog.setContentView(view);
        //点击区域外不允许关闭悬浮窗
        dialog.setCanceledOnTouchOutside(false);
        //根据屏幕方向设置窗口大小
        // Both axes use the same factor: 0.5 when Constant.ScreenOrientation is true and 0.9 when
        // it is false. On a 2340 x 1080 display that gives 1170 x 540 or 2106 x 972, and the cast
        // to int drops any fraction.
        int dialog_width = (int) (display.getWidth() * (Constant.ScreenOrientation ? 0.5 : 0.9));
        // The cast truncates, so a 1080 px height at 0.9 gives 972, not 972.0 rounded.
        int dialog_height = (int) (display.getHeight() * (Constant.ScreenOrientation ? 0.5 : 0.9));
        // Sizes the content root rather than the dialog window, so the window's own size depends
        // on the dialog style around this fixed-size view.
        RelativeLayout_Peldadex_Float.setLayoutParams(new FrameLayout.LayoutParams(dialog_width, dialog_height));
        //初始化系统返回按钮
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            // The key listener closes the floating menu on back, however deep the panel stack is.
            // The in-dialog back button is the control that steps back one panel through
            // mPeldadexViewJump.
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Only the first back event of a press counts (repeat count 0). Returning true
                // consumes it. Held-key repeats and every other key return false and are left to
                // the dialog's normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    dialogInterface.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Returning this lets callers chain builder().show().
        return this;
    }

    /**
     * 悬浮窗-->显示
     */
    public void show() {
        // Shows the static dialog, so builder must have run first. If several instances exist, the
        // most recently built dialog is the one shown.
        dialog.show();
    }

    /**
     * 悬浮窗-->关闭
     */
    public static void dismiss() {
        // The null check lets callers dismiss before any FloatDialog has been built, with no
        // effect.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 初始化数据
     */
    public void InitData() {
        //脸书登陆绑定初始化
        callbackManager_bind = CallbackManager.Factory.create();
        // LoginManager is a singleton, so each InitData adds a registration on the freshly created
        // manager. A Facebook login started by FacebookLogin comes back through onActivityResult,
        // then callbackManager_bind.onActivityResult, then this callback.
        LoginManager.getInstance().registerCallback(callbackManager_bind, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Uses the new access token to fetch the user's own profile. The callback receives
                // the JSON body, or null when the request fails.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(final JSONObject jsonObject, GraphResponse response) {
                                //解析 JSON 数据
                                if (jsonObject != null) {
                                    //取出 ID number
                                    String facebook_id = jsonObject.optString("id");
                                    //取出 name
                                    final String facebook_name = jsonObject.optString("name");
                                    // Bind payload: thirdId is the Facebook id, thirdName the
                                    // display name, and way is "facebook". The Google path builds
                                    // the same keys with "googleplay".
                                    Map<String, String> mMap = new HashMap<>();
                                    mMap.put("thirdId", facebook_id);
                                    mMap.put("thirdName", facebook_name);
                                    mMap.put("way", "facebook");
                                    // Only onRequestGetUserBean reacts to the bind result.
                                    // Success-without-bean and failure both leave the panel
                                    // unchanged with no message.
                                    PeldadexSdk.mPeldadexNetwork.PeldadexUpdateThirdBind(mMap, new PeldadexFloatInterface() {
                                        @Override
                                        public void onRequestSuccess() {

                                        }

                                        @Override
                                        public void onRequestGetUserBean(UserBean userBean) {
                                            // The bind reply may arrive off the main thread, so
                                            // the toast and text change are posted to the UI
                                            // thread.
                                            ActivityTools.RunOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ActivityTools.ToastGetStringShort("Peldadex_Link_to_Facebook_successfully");
                                                    // Shows the Facebook display name, not the numeric
                                                    // id, in the field named for the id.
                                                    tv_peldadex_facebook_id.setText(facebook_name);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onRequestFail() {

                                        }
                                    });

                                } else {
                                    // A null JSON object only logs. Nothing is bound and the user
                                    // sees no message.
                                    Log.i("facebook", "facebook接口出现问题");
                                }
                            }
                        });
                // Runs the Graph request in the background, and onCompleted fires later.
                request.executeAsync();
            }

            // A cancelled Facebook login is ignored and the panel stays as it was.
            @Override
            public void onCancel() {
            }

            // Facebook errors are also ignored, with no log and no toast.
            @Override
            public void onError(FacebookException e) {
            }
        });
        // Built with the captured context before the first upload. Upload reuses this one instance
        // for every upload.
        progressDialog = new ProgressDialog(context);
        //礼物界面
        mGiftsAdapterList = new ArrayList<>();
        //我的问题界面
        mMyQuestionsList = new ArrayList<>();
        //请求礼物网络接口
        InitGiftData();
        //请求我的问题网络接口
        InitQuestionsData();
        //获得账号信息
        GetUsersBean();
    }

    //初始化我的问题
    public void InitQuestionsData() {
        // Requests the user's issue list. Only onRequestGetUserBean updates the UI, through a
        // posted runnable.
        PeldadexSdk.mPeldadexNetwork.PeldadexIssue(new PeldadexFloatInterface() {
            @Override
            public void onRequestSuccess() {

            }

            @Override
            public void onRequestGetUserBean(final UserBean userBean) {
                //请求ISSUE接口回调成功

                ActivityTools.RunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Points the field at the server's list and builds a new adapter
                            // around it, so the item click's position lookup matches the rows on
                            // screen. Any exception, such as a null bean, is caught and dropped,
                            // and the previous adapter stays.
                            mMyQuestionsList = userBean.getIssueList();
                            //重建Adapter对象，设置数据List集合
                            mMyQuestionsAdapter = new MyQuestionsAdapter(context, mMyQuestionsList);
                            //设置给ListView
                            lv_peldadex_cs_my_list.setAdapter(mMyQuestionsAdapter);
                        } catch (Exception e) {
                        }
                    }
                });


            }

            // A failed request leaves the list and adapter as they were.
            @Override
            public void onRequestFail() {
                //请求ISSUE接口回调失败
            }
        });
    }

    //初始化礼物
    public void InitGiftData() {
        // Requests the gift list. It runs from InitData, from each selection of the gifts menu,
        // and again after every successful gift claim.
        PeldadexSdk.mPeldadexNetwork.PeldadexGiftList(new PeldadexFloatInterface() {
            @Override
            public void onRequestSuccess() {

            }

            @Override
            public void onRequestGetUserBean(final UserBean userBean) {
                //请求GiftList接口回调成功

                ActivityTools.RunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Only errorCode "200" updates the list. Any other code, or a null
                            // code, leaves the old adapter and rows in place.
                            if ("200".equals(userBean.getErrorCode())) {
                                //获取礼物数据
                                mGiftsAdapterList.clear();
                                // The old list object is emptied before the field is pointed at
                                // the server's list. An adapter still holding the old object
                                // therefore sees an empty list until the new adapter is set below.
                                mGiftsAdapterList = userBean.getGiftList();
                                //重建Adapter对象，设置数据List集合
                                mGiftsAdapter = new GiftsAdapter(context, mGiftsAdapterList, new GiftsAdapter.OnGetGiftsClickListener() {
                                    @Override
                                    public void OnGetGiftsClick(String giftId, String content) {
                                        // Claims the gift. Only a reply with a UserBean leads to a
                                        // refresh and the code dialog. Failure does nothing
                                        // visible.
                                        PeldadexSdk.mPeldadexNetwork.PeldadexGiftCode(giftId, content, new PeldadexFloatInterface() {
                                            @Override
                                            public void onRequestSuccess() {

                                            }

                                            @Override
                                            public void onRequestGetUserBean(UserBean userBean) {
                                                //请求GiftCode接口回调成功
                                                //重新请求领取礼物后的结果礼物list列表
                                                InitGiftData();
                                                // Shows the server's message and the redeem code
                                                // from the claim reply in a separate dialog.
                                                PeldadexGiftGetCodeDialog mPeldadexGiftDialog = new PeldadexGiftGetCodeDialog();
                                                mPeldadexGiftDialog.builder()
                                                        .setMsg(userBean.getMsg())
                                                        .setCode(userBean.getCode())
                                                        .show();

                                            }

                                            // A failed claim shows nothing, and the list is not
                                            // refreshed.
                                            @Override
                                            public void onRequestFail() {
                                                //请求GiftCode接口回调失败
                                            }
                                        });

                                    }
                                });
                                //设置给ListView
                                lv_peldadex_gifts_list.setAdapter(mGiftsAdapter);
                            }
                        } catch (Exception e) {
                        }
                    }
                });


            }

            // A failed list request leaves whatever rows were already shown.
            @Override
            public void onRequestFail() {
                //请求GiftList接口回调失败

            }
        });

    }


    /**
     * 加载Web链接
     */
    public void PeldadexWebLoadUrl(WebView webview, String Url) {
        // Settings are applied again on every load. They are idempotent, so repeated selections
        // only reload the page.
        WebSettings webSettings = webview.getSettings();
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        //允许JS自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The chrome client's progress callback is empty. It is attached with no progress UI
        // behind it.
        webview.setWebChromeClient(new WebChromeClient() {


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
        // Installing a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to an external browser.
        webview.setWebViewClient(new WebViewClient());
        // Starts loading the given address. PeldadexSelector passes Constant.PeldadexUrl or
        // Constant.FacebookUrl.
        webview.loadUrl(Url);
    }

    /**
     * 统一设置点击事件
     */
    private void PeldadexClick() {
        //菜单切换
        rl_peldadex_account.setOnClickListener(new PeldadexSelectorClick());
        // All five menu entries share one listener class, which dispatches on view id in
        // PeldadexSelector.
        rl_peldadex_web.setOnClickListener(new PeldadexSelectorClick());
        rl_peldadex_fb.setOnClickListener(new PeldadexSelectorClick());
        rl_peldadex_cs.setOnClickListener(new PeldadexSelectorClick());
        rl_peldadex_community.setOnClickListener(new PeldadexSelectorClick());
        // The gifts entry uses the same dispatcher as the other menu entries.
        rl_peldadex_gifts.setOnClickListener(new PeldadexSelectorClick());
        //账号相关
        ll_switch_account.setOnClickListener(new PeldadexAccountClick());
        // The upgrade, reset-password, bind-email and switch-account controls share
        // PeldadexAccountClick, which tells them apart by view id.
        ll_upgrade.setOnClickListener(new PeldadexAccountClick());
        ll_reset_password.setOnClickListener(new PeldadexAccountClick());
        bind.setOnClickListener(new PeldadexAccountClick());
        // Starts Google sign-in for binding. The result arrives in onActivityResult under
        // GOOGLE_BIND_CODE.
        rl_peldadex_account_google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleLogin();
            }
        });
        // Starts the Facebook login whose result ends in the callback registered in InitData.
        rl_peldadex_account_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FacebookLogin();
            }
        });
        //客服
        rl_peldadex_cs_contact.setOnClickListener(new PeldadexCsClick());
        // The contact, submit and my-questions rows share PeldadexCsClick, which dispatches by
        // view id.
        rl_peldadex_cs_submit.setOnClickListener(new PeldadexCsClick());
        rl_peldadex_cs_my.setOnClickListener(new PeldadexCsClick());
        // The screenshot label, upload button and submit button share PeldadexCsChildrenClick,
        // which dispatches by view id.
        tv_peldadex_questions_screenshots.setOnClickListener(new PeldadexCsChildrenClick());
        btn_peldadex_questions_upload.setOnClickListener(new PeldadexCsChildrenClick());
        btn_peldadex_questions_submit.setOnClickListener(new PeldadexCsChildrenClick());
        //官方社区
        ll_enter_official_community.setOnClickListener(new TertabithiaCommunityClick());
        //关闭悬浮窗
        rl_peldadex_float_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the dialog. This instance, its views and the static fields remain, so
                // a later show reuses them.
                dialog.dismiss();
            }
        });
        //返回上一级视图
        rl_peldadex_float_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one panel through mPeldadexViewJump, unlike the system back key,
                // which closes the whole dialog.
                mPeldadexViewJump.BackFloatView();
            }
        });
        //我的问题详情
        lv_peldadex_cs_my_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Opens the detail panel before the request returns, so its views show the
                // previous question's content until the reply arrives.
                mPeldadexViewJump.JumpFloatView(peldadex_layout_float_cs_my_data_questions);
                // position indexes mMyQuestionsList. This is correct only because
                // InitQuestionsData builds the adapter from that same list.
                PeldadexSdk.mPeldadexNetwork.PeldadexIssuePls(mMyQuestionsList.get(position).getId(), new PeldadexFloatInterface() {
                    @Override
                    public void onRequestSuccess() {

                    }

                    @Override
                    public void onRequestGetUserBean(final UserBean userBean) {
                        ActivityTools.RunOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The detail reply is a list. Only its first entry is shown.
                                QuestionInfo questionInfo = userBean.getIssueParticulars().get(0);
                                tv_peldadex_cs_my_game.setText(questionInfo.getAppName());
                                tv_peldadex_cs_my_emil.setText(questionInfo.getPhone());
                                tv_peldadex_cs_my_server.setText(questionInfo.getServerName());
                                tv_peldadex_cs_my_role.setText(questionInfo.getPlayerName());
                                tv_peldadex_cs_my_time.setText(questionInfo.getCreateTime());
                                tv_peldadex_cs_my_content.setText(questionInfo.getDescribes());
                                tv_peldadex_cs_my_answer.setText(questionInfo.getResult());
                                //问题回复状态
                                if ("0".equals(questionInfo.getStatus())) {
                                    tv_peldadex_cs_my_state.setText(PeldadexGetIDUtlis.getStringId(context, "Peldadex_question_no_reply"));
                                } else {
                                    tv_peldadex_cs_my_state.setText(PeldadexGetIDUtlis.getStringId(context, "Peldadex_question_replied"));
                                }
                                //问题截图
                                imgurl = "http://images.example/fire-service/image/image" + questionInfo.getImg();
                                // If the load fails, the "loading" drawable is shown in place of
                                // the screenshot.
                                Glide.with(context)
                                        .load(imgurl)
                                        .error(PeldadexGetIDUtlis.getDrawableId(context, "loading"))
                                        .into(img_peldadex_cs_my_content);
                            }
                        });
                    }

                    @Override
                    public void onRequestFail() {

                    }
                });
            }
        });
        //点击查看大图
        img_peldadex_cs_my_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap, using the loading-dialog style and the
                // big-image layout.
                dia = new Dialog(context, PeldadexGetIDUtlis.getStyleId(context, "StylePeldadexLoadingDialog"));
                dia.setContentView(PeldadexGetIDUtlis.getLayoutId(context, "peldadex_dialog_cs_my_question_img"));
                ImageView img_big = dia.findViewById(PeldadexGetIDUtlis.getId(context, "img_big"));
                Glide.with(context)
                        .load(imgurl)
                        .error(PeldadexGetIDUtlis.getDrawableId(context, "loading"))
                        .into(img_big);
                // A touch outside the enlarged image also closes it.
                dia.setCanceledOnTouchOutside(true);
                //全屏显示
                Window window = dia.getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                Display windowDisplay = window.getWindowManager().getDefaultDisplay();
                // Sets the window's height and width to the full display before showing, so the
                // image dialog covers the screen.
                layoutParams.height = windowDisplay.getHeight();
                layoutParams.width = windowDisplay.getWidth();
                // Passes the edited attributes back so the new size takes effect on the window.
                dia.onWindowAttributesChanged(layoutParams);
                // A tap on the image itself closes the enlarged view.
                img_big.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dia.dismiss();
                    }
                });
                // Shown on top of the floating dialog, which stays open underneath.
                dia.show();
            }
        });
    }

    /**
     * 绑定控件对象
     */
    private void PeldadexFindViewById(View viewWindow) {

        // Views are looked up by resource name through PeldadexGetIDUtlis, so each name must
        // match an id in the inflated layout.
        web_peldadex_web = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "web_peldadex_web"));
        web_peldadex_fb = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "web_peldadex_fb"));

        // 悬浮窗 返回和关闭 按钮
        rl_peldadex_float_back = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_float_back"));
        // The back control is also registered with mPeldadexViewJump below, along with the panels.
        rl_peldadex_float_close = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_float_close"));

        //悬浮窗多视图对象初始化
        //账号信息
        peldadex_layout_float_accoutn_portrait =
                viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "peldadex_layout_float_accoutn_portrait"));
        // 论坛选项
        peldadex_layout_float_web_portrait =
                viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "peldadex_layout_float_web_portrait"));
        //FACEBOOK
        peldadex_layout_float_fb_portrait =
                viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "peldadex_layout_float_fb_portrait"));
        //礼包
        peldadex_layout_float_gifts_portrait =
                viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "peldadex_layout_float_gifts_portrait"));
        //客服
        peldadex_layout_float_cs_portrait =
                viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "peldadex_layout_float_cs_portrait"));
        //社区
        peldadex_layout_float_community_portrait =
                viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "peldadex_layout_float_community_portrait"));
        //添加到View列表中
        mPeldadexViewJump.setFloatView(peldadex_layout_float_accoutn_portrait);
        // builder creates mPeldadexViewJump before this method runs. The six top-level panels
        // and the back button are all registered with it.
        mPeldadexViewJump.setFloatView(peldadex_layout_float_web_portrait);
        mPeldadexViewJump.setFloatView(peldadex_layout_float_fb_portrait);
        mPeldadexViewJump.setFloatView(peldadex_layout_float_gifts_portrait);
        mPeldadexViewJump.setFloatView(peldadex_layout_float_cs_portrait);
        mPeldadexViewJump.setFloatView(peldadex_layout_float_community_portrait);
        mPeldadexViewJump.setFloatView(rl_peldadex_float_back);

        //悬浮文字菜单
        rl_peldadex_account = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_account"));
        rl_peldadex_web = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_web"));
        rl_peldadex_fb = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_fb"));
        rl_peldadex_cs = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_cs"));
        rl_peldadex_community = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_community"));
        rl_peldadex_gifts = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_gifts"));
        // Menu labels and icons. PeldadexSelector recolours every label and swaps every icon on
        // each menu click.
        tv_peldadex_account_text = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "tv_peldadex_account_text"));
        tv_peldadex_web_text = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "tv_peldadex_web_text"));
        tv_peldadex_fb_text = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "tv_peldadex_fb_text"));
        tv_peldadex_gifts_text = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "tv_peldadex_gifts_text"));
        tv_peldadex_cs_text = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "tv_peldadex_cs_text"));
        tv_peldadex_community_text = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "tv_peldadex_community_text"));
        //悬浮图片按钮
        iv_peldadex_account_icon = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "iv_peldadex_account_icon"));
        iv_peldadex_web_icon = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "iv_peldadex_web_icon"));
        iv_peldadex_fb_icon = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "iv_peldadex_fb_icon"));
        iv_peldadex_gifts_icon = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "iv_peldadex_gifts_icon"));
        iv_peldadex_cs_icon = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "iv_peldadex_cs_icon"));
        iv_peldadex_community_icon = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "iv_peldadex_community_icon"));
        //账号信息绑定
        rl_peldadex_account_upgrade = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_account_upgrade"));
        // The Google and Facebook bind rows start the two third-party sign-ins from PeldadexClick.
        rl_peldadex_account_google = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_account_google"));
        rl_peldadex_account_facebook = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_account_facebook"));
        // These static labels are filled asynchronously after a bind succeeds.
        tv_peldadex_google_id = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "tv_peldadex_google_id"));
        tv_peldadex_facebook_id = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "tv_peldadex_facebook_id"));


        //悬浮窗额外视图对象
        peldadex_layout_float_accoutn_upgrade_portrait = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "peldadex_layout_float_accoutn_upgrade_portrait"));
        //账号切换视图
        peldadex_layout_float_accoutn_change_portrait = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "peldadex_layout_float_accoutn_change_portrait"));
        //礼品列表
        lv_peldadex_gifts_list = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "lv_peldadex_gifts_list"));
        //客服联系
        rl_peldadex_cs_contact = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_cs_contact"));
        // Customer-service rows. Submit and my-questions open the two unregistered sub-panels
        // found just below.
        rl_peldadex_cs_submit = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_cs_submit"));
        rl_peldadex_cs_my = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_cs_my"));
        peldadex_layout_float_cs_submit_questions = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "peldadex_layout_float_cs_submit_questions"));
        peldadex_layout_float_cs_my_data_questions = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "peldadex_layout_float_cs_my_data_questions"));
        peldadex_layout_float_cs_my_questions = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "peldadex_layout_float_cs_my_questions"));
        // The issue list whose item click opens the detail panel.
        lv_peldadex_cs_my_list = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "lv_peldadex_cs_my_list"));
        // The description, email and device fields. PeldadexCsChildrenClick validates them and
        // PeldadexCsClick clears them.
        etx_peldadex_questions = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "etx_peldadex_questions"));
        etx_peldadex_questions_email = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "etx_peldadex_questions_email"));
        etx_peldadex_questions_device = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "etx_peldadex_questions_device"));
        btn_peldadex_questions_upload = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "btn_peldadex_questions_upload"));
        btn_peldadex_questions_submit = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "btn_peldadex_questions_submit"));
        // Shows either the prompt text or the chosen file path, and tapping it opens the file
        // chooser.
        tv_peldadex_questions_screenshots = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "tv_peldadex_questions_screenshots"));
        //官方社区入口
        ll_enter_official_community = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "ll_enter_official_community"));
        // Detail-panel fields. Only the my-questions item click writes to them.
        tv_peldadex_cs_my_game = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "tv_peldadex_cs_my_game"));
        tv_peldadex_cs_my_emil = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "tv_peldadex_cs_my_emil"));
        tv_peldadex_cs_my_server = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "tv_peldadex_cs_my_server"));
        tv_peldadex_cs_my_role = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "tv_peldadex_cs_my_role"));
        tv_peldadex_cs_my_time = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "tv_peldadex_cs_my_time"));
        tv_peldadex_cs_my_content = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "tv_peldadex_cs_my_content"));
        img_peldadex_cs_my_content = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "img_peldadex_cs_my_content"));
        tv_peldadex_cs_my_answer = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "tv_peldadex_cs_my_answer"));
        tv_peldadex_cs_my_state = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "tv_peldadex_cs_my_state"));
        //账号登出
        ll_switch_account = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "ll_switch_account"));
        //重置密码
        ll_reset_password = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "ll_reset_password"));
        //升级正式账户
        ll_upgrade = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "ll_upgrade"));
        // Account-info views. GetUsersBean fills them and shows or hides them by account type.
        tv_peldadex_last_login_time = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "tv_peldadex_last_login_time"));
        tv_peldadex_register_time = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "tv_peldadex_register_time"));
        bind = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "bind"));
        tv_peldadex_email = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "tv_peldadex_email"));
        tv_peldadex_account = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "tv_peldadex_account"));
        // Shown or hidden by GetUsersBean by account type. It is not given a click listener.
        rl_peldadex_email = viewWindow.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_email"));
    }

    /**
     * 点下
     */
    private void PeldadexSelector(int id) {
        // The back button is hidden on every menu click, whichever id arrives.
        rl_peldadex_float_back.setVisibility(View.GONE);
        // Ids are compared against resource ids looked up by name on each call. An id matching
        // none of the six branches changes no panel but still sets every label gray and every icon
        // dark.
        if (id == PeldadexGetIDUtlis.getId(context, "rl_peldadex_account")) {
            mPeldadexViewJump.SelectorTitleView(peldadex_layout_float_accoutn_portrait);
        } else if (id == PeldadexGetIDUtlis.getId(context, "rl_peldadex_web")) {
            // The forum page reloads every time this entry is selected, before its panel is shown.
            PeldadexWebLoadUrl(web_peldadex_web, Constant.PeldadexUrl);
            mPeldadexViewJump.SelectorTitleView(peldadex_layout_float_web_portrait);
        } else if (id == PeldadexGetIDUtlis.getId(context, "rl_peldadex_fb")) {
            // The Facebook page likewise reloads on every selection.
            PeldadexWebLoadUrl(web_peldadex_fb, Constant.FacebookUrl);
            mPeldadexViewJump.SelectorTitleView(peldadex_layout_float_fb_portrait);
        } else if (id == PeldadexGetIDUtlis.getId(context, "rl_peldadex_gifts")) {
            // The panel is shown first and the gift list is refreshed afterwards, so old rows stay
            // until the reply arrives.
            mPeldadexViewJump.SelectorTitleView(peldadex_layout_float_gifts_portrait);
            //请求礼物列表
            InitGiftData();
        } else if (id == PeldadexGetIDUtlis.getId(context, "rl_peldadex_cs")) {
            // The customer-service panel opens without loading anything.
            mPeldadexViewJump.SelectorTitleView(peldadex_layout_float_cs_portrait);
        } else if (id == PeldadexGetIDUtlis.getId(context, "rl_peldadex_community")) {
            // The community panel opens without loading anything. Its entry button is handled by
            // TertabithiaCommunityClick.
            mPeldadexViewJump.SelectorTitleView(peldadex_layout_float_community_portrait);
        }
        //悬浮窗文字切换及其图片变更
        tv_peldadex_account_text.setTextColor(PeldadexGetIDUtlis.getId(context, "rl_peldadex_account") == id ?
                ActivityTools.getActivity().getResources().getColor(PeldadexGetIDUtlis.getColorId(context, "color_peldadex_orange")) :
                ActivityTools.getActivity().getResources().getColor(PeldadexGetIDUtlis.getColorId(context, "color_peldadex_gray")));
        // Each label is orange only when its entry's id equals the clicked id, and gray otherwise.
        // Clicking gifts, for example, turns the gifts label orange and the other five gray.
        tv_peldadex_web_text.setTextColor(PeldadexGetIDUtlis.getId(context, "rl_peldadex_web") == id ?
                ActivityTools.getActivity().getResources().getColor(PeldadexGetIDUtlis.getColorId(context, "color_peldadex_orange")) :
                ActivityTools.getActivity().getResources().getColor(PeldadexGetIDUtlis.getColorId(context, "color_peldadex_gray")));
        tv_peldadex_fb_text.setTextColor(PeldadexGetIDUtlis.getId(context, "rl_peldadex_fb") == id ?
                ActivityTools.getActivity().getResources().getColor(PeldadexGetIDUtlis.getColorId(context, "color_peldadex_orange")) :
                ActivityTools.getActivity().getResources().getColor(PeldadexGetIDUtlis.getColorId(context, "color_peldadex_gray")));
        tv_peldadex_gifts_text.setTextColor(PeldadexGetIDUtlis.getId(context, "rl_peldadex_gifts") == id ?
                ActivityTools.getActivity().getResources().getColor(PeldadexGetIDUtlis.getColorId(context, "color_peldadex_orange")) :
                ActivityTools.getActivity().getResources().getColor(PeldadexGetIDUtlis.getColorId(context, "color_peldadex_gray")));
        tv_peldadex_cs_text.setTextColor(PeldadexGetIDUtlis.getId(context, "rl_peldadex_cs") == id ?
                ActivityTools.getActivity().getResources().getColor(PeldadexGetIDUtlis.getColorId(context, "color_peldadex_orange")) :
                ActivityTools.getActivity().getResources().getColor(PeldadexGetIDUtlis.getColorId(context, "color_peldadex_gray")));
        tv_peldadex_community_text.setTextColor(PeldadexGetIDUtlis.getId(context, "rl_peldadex_community") == id ?
                ActivityTools.getActivity().getResources().getColor(PeldadexGetIDUtlis.getColorId(context, "color_peldadex_orange")) :
                ActivityTools.getActivity().getResources().getColor(PeldadexGetIDUtlis.getColorId(context, "color_peldadex_gray")));
        // Icons follow the same test, using the "_bright" mipmap for the selected entry and
        // "_dark" for all others.
        iv_peldadex_account_icon.setBackgroundResource(PeldadexGetIDUtlis.getId(context, "rl_peldadex_account") == id ?
                PeldadexGetIDUtlis.getMipmapId(context, "peldadex_account_bright") :
                PeldadexGetIDUtlis.getMipmapId(context, "peldadex_account_dark"));
        iv_peldadex_web_icon.setBackgroundResource(PeldadexGetIDUtlis.getId(context, "rl_peldadex_web") == id ?
                PeldadexGetIDUtlis.getMipmapId(context, "peldadex_web_bright") :
                PeldadexGetIDUtlis.getMipmapId(context, "peldadex_web_dark"));
        iv_peldadex_fb_icon.setBackgroundResource(PeldadexGetIDUtlis.getId(context, "rl_peldadex_fb") == id ?
                PeldadexGetIDUtlis.getMipmapId(context, "peldadex_fb_bright") :
                PeldadexGetIDUtlis.getMipmapId(context, "peldadex_fb_dark"));
        iv_peldadex_gifts_icon.setBackgroundResource(PeldadexGetIDUtlis.getId(context, "rl_peldadex_gifts") == id ?
                PeldadexGetIDUtlis.getMipmapId(context, "peldadex_gifts_bright") :
                PeldadexGetIDUtlis.getMipmapId(context, "peldadex_gifts_dark"));
        iv_peldadex_cs_icon.setBackgroundResource(PeldadexGetIDUtlis.getId(context, "rl_peldadex_cs") == id ?
                PeldadexGetIDUtlis.getMipmapId(context, "peldadex_cs_bright") :
                PeldadexGetIDUtlis.getMipmapId(context, "peldadex_cs_dark"));
        iv_peldadex_community_icon.setBackgroundResource(PeldadexGetIDUtlis.getId(context, "rl_peldadex_community") == id ?
                PeldadexGetIDUtlis.getMipmapId(context, "peldadex_community_bright") :
                PeldadexGetIDUtlis.getMipmapId(context, "peldadex_community_dark"));
    }

    /**
     * Static so the host activity can forward every result here. One call can run several
     * branches: a GOOGLE_BIND_CODE result is handled below and then also reaches the Facebook
     * forwarding at the end.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns before any static view is touched when no float dialog has been built. builder
        // binds the views and calls InitData before it assigns dialog, so a non-null dialog means
        // tv_peldadex_questions_screenshots and callbackManager_bind are already set.
        if (dialog == null) return;
        //从相册中获得图片路径
        if (requestCode == Constant.CHOOSE_PHOTO_CODE) {
            // Only a RESULT_OK with a data Intent gives a Uri. A cancelled pick leaves the
            // previous path and label as they were.
            Uri pictureUri;
            if (data != null && resultCode == Activity.RESULT_OK) {
                pictureUri = data.getData();
            } else {
                pictureUri = null;
            }
            // Returning here also skips the Facebook forwarding. That forwarding excludes this
            // request code anyway.
            if (pictureUri == null) return;
            // Resolves the Uri to a file path for PeldadexUploadUtil, which uploads by path.
            picturePath = PeldadexMiPictureUtlis.getPath(ActivityTools.getActivity(), pictureUri);
            tv_peldadex_questions_screenshots.setText(picturePath);
        }

        //google  绑定返回
        if (requestCode == Constant.GOOGLE_BIND_CODE) {
            // Reads the Google account from the sign-in result. A failed or cancelled sign-in
            // makes getResult throw ApiException, which is caught and ignored below.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                /*登录成功后,获取account对象*/
                LoginDialog.account = task.getResult(ApiException.class);
                // 有account对象后，生成 GamesClient，将 View 视图关联 GamesClient
                Games.getGamesClient(ActivityTools.getActivity(), LoginDialog.account).setViewForPopups(ActivityTools.getActivity().getWindow().getDecorView());
                // The same bind payload as the Facebook path: the account id, the email as
                // thirdName, and way "googleplay".
                Map<String, String> mMap = new HashMap<>();
                mMap.put("thirdId", LoginDialog.account.getId());
                mMap.put("thirdName", LoginDialog.account.getEmail());
                mMap.put("way", "googleplay");

                // Only a reply with a UserBean shows the toast and updates the label. Other
                // outcomes are silent.
                PeldadexSdk.mPeldadexNetwork.PeldadexUpdateThirdBind(mMap, new PeldadexFloatInterface() {
                    @Override
                    public void onRequestSuccess() {

                    }

                    @Override
                    public void onRequestGetUserBean(UserBean userBean) {
                        ActivityTools.RunOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ActivityTools.ToastGetStringShort("Peldadex_Link_to_Google_successfully");
                                // Reads LoginDialog.account again when the runnable runs, so it
                                // shows whatever account that static holds at that moment.
                                tv_peldadex_google_id.setText(LoginDialog.account.getEmail());
                            }
                        });
                    }

                    @Override
                    public void onRequestFail() {

                    }
                });
            } catch (ApiException e) {

            }
        }
        // Every request code other than GOOGLE_LOGIN_CODE and CHOOSE_PHOTO_CODE goes to the
        // Facebook bind manager. GOOGLE_BIND_CODE is one of them, so a Google bind result reaches
        // both handlers.
        if (requestCode != Constant.GOOGLE_LOGIN_CODE
                && requestCode != Constant.CHOOSE_PHOTO_CODE) {
            //FaceBook  绑定
            callbackManager_bind.onActivityResult(requestCode, resultCode, data);
        }

    }


    /**
     * 上传图片
     */
    public void Upload() {
        // The progress message comes from the Peldadex_Uploading string resource, looked up by
        // name.
        progressDialog.setMessage(ActivityTools.getActivity().getResources().getString(
                PeldadexGetIDUtlis.getStringId(ActivityTools.getActivity(), "Peldadex_Uploading")));
        // Stays visible until one of the two onUploadDone callbacks dismisses it.
        progressDialog.show();
        // The listener is set on the upload singleton on every call, replacing the one from the
        // previous upload.
        PeldadexUploadUtil.getInstance().setOnUploadProcessListener(new PeldadexUploadUtil.OnUploadProcessListener() {
            @Override
            public void initUpload(int fileSize) {

            }

            @Override
            public void onUploadProcess(int uploadSize) {

            }

            @Override
            public void onUploadDone(int responseCode, String message) {
                // Done with only a message: the progress dialog closes, and urlpath and the user's
                // feedback are left unchanged.
                progressDialog.dismiss();
            }

            @Override
            public void onUploadDone(int responseCode, UserBean userBean) {
                // Upload results do not go through ActivityTools.RunOnUiThread. The dismiss and
                // the toast run on whatever thread PeldadexUploadUtil calls back on.
                progressDialog.dismiss();
                // On errorcode "0", the only one reported as success, the server message becomes
                // urlpath, which submit later sends as img.
                urlpath = userBean.getErrorcode().equals("0") ? userBean.getMsg() : "";
                // The toast checks the same errorcode as urlpath, so "0" gives the success text
                // and anything else the failure text.
                ActivityTools.ToastShort(userBean.getErrorcode().equals("0") ?
                        ActivityTools.getActivity().getResources().getString(
                                PeldadexGetIDUtlis.getStringId(ActivityTools.getActivity(), "Peldadex_Upload_successfully")) :
                        ActivityTools.getActivity().getResources().getString(
                                PeldadexGetIDUtlis.getStringId(ActivityTools.getActivity(), "Peldadex_Fail_to_upload")));
            }
        });
        // No extra form fields are sent. The file goes under the part name "pic".
        Map<String, String> params = new HashMap<>();
        // The upload address is UrlConfig.SaveImage with Constant.AppId added as the appId query
        // parameter.
        PeldadexUploadUtil.uploadFile(picturePath, "pic", UrlConfig.SaveImage + "?appId=" + Constant.AppId, params);
    }

    //Google登陆
    public void GoogleLogin() {
        //请求用户ID以及邮箱信息
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestId()
                .requestEmail()
                .build();
        // Stored in the static field so that switching accounts can later sign out and revoke
        // access through the same client.
        mGoogleSignInClient = GoogleSignIn.getClient(ActivityTools.getActivity(), gso);
        // The intent opens Google's account chooser for the games sign-in options built above,
        // which also request the id and email.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // Started with GOOGLE_BIND_CODE, so the result goes to the bind branch of onActivityResult
        // and not to a login handler.
        ActivityTools.getActivity().startActivityForResult(signInIntent, Constant.GOOGLE_BIND_CODE);
    }

    /**
     * Requires mGoogleSignInClient to be set by GoogleLogin, and the completion result is ignored.
     */
    public static void GooglesignOut() {
        // Signs out of the client created for binding.
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {

                    }
                });
    }

    /**
     * Same precondition as GooglesignOut. Revoking also removes the app's granted access for that
     * account.
     */
    public static void revokeAccess() {
        // The listener is tied to the current activity, and its result is ignored.
        mGoogleSignInClient.revokeAccess().addOnCompleteListener(ActivityTools.getActivity(),
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });
    }

    //Facebook登陆
    public void FacebookLogin() {
        // Sets LoginDialog.isFacebookBind before the login starts, so the flag is in place when
        // the login result comes back.
        LoginDialog.isFacebookBind = true;
        // The result comes back through the host's onActivityResult and then the callback manager
        // registered in InitData.
        LoginManager.getInstance().logInWithReadPermissions(ActivityTools.getActivity(), Arrays.asList(FACEBOOKPUBLICPROFILE));
    }

    /**
     * 请求账号信息
     */
    public void GetUsersBean() {
        // Fetches account info for the account panel. It runs from InitData and again after any
        // child dialog reports success through onRequestSuccess.
        PeldadexSdk.mPeldadexNetwork.PeldadexGetUserBean(new PeldadexFloatInterface() {
            @Override
            public void onRequestSuccess() {
            }

            @Override
            public void onRequestGetUserBean(UserBean userBean) {
                //获得账号信息成功
                if (userBean != null) {
                    // Kept in fields because the bind and modify dialogs are later opened with
                    // userName.
                    userName = userBean.getUsername();
                    accoutType = userBean.getType();
                    ActivityTools.Log("userName = " + userName + "accountType = " + accoutType);
                    regtime = userBean.getRegtime();
                    lastlogintime = userBean.getLastlogintime();
                    //设置注册时间以及最后登录时间
                    String time = PeldadexFloatUtil.timeStamp2Date(regtime, "");
                    tv_peldadex_register_time.setText(time);
                    tv_peldadex_last_login_time.setText(lastlogintime);
                    // Account type decides the panel. "-1" (guest) shows the nickname and upgrade,
                    // "0" (regular) shows the username, email and reset-password, and any other
                    // value (third-party) shows the third-party id with all three hidden.
                    if ("-1".equals(accoutType)) {//游客
                        //隐藏邮箱信息
                        rl_peldadex_email.setVisibility(View.GONE);
                        ll_reset_password.setVisibility(View.GONE);
                        ll_upgrade.setVisibility(View.VISIBLE);
                        //设置游客号码信息
                        tv_peldadex_account.setText(userBean.getNickname());
                    } else if ("0".equals(accoutType)) {//正式
                        //显示邮箱以及重置密码
                        ll_upgrade.setVisibility(View.GONE);
                        rl_peldadex_email.setVisibility(View.VISIBLE);
                        ll_reset_password.setVisibility(View.VISIBLE);
                        //判断邮箱无效时显示
                        if (PlatformParam.getEmail(userBean.getEmail())) {
                            //邮箱有效不显示绑定信息
                            tv_peldadex_email.setText(userBean.getEmail());
                            bind.setVisibility(View.GONE);
                        } else {
                            //无绑定显示绑定信息
                            bind.setVisibility(View.VISIBLE);
                            tv_peldadex_email.setText(PeldadexGetIDUtlis.getStringId(context, "Peldadex_Empty"));
                        }
                        //邮箱以及注册的的账号信息
                        tv_peldadex_account.setText(userBean.getUsername());
                    } else {//三方，隐藏邮箱以及重置密码
                        rl_peldadex_email.setVisibility(View.GONE);
                        ll_reset_password.setVisibility(View.GONE);
                        ll_upgrade.setVisibility(View.GONE);
                        //三方账号信息
                        tv_peldadex_account.setText(userBean.getThirdId());
                    }
                }
            }

            @Override
            public void onRequestFail() {
                //获得账号信息失败
            }
        });
    }

    /**
     * Unused in this class's own role as a listener. Account data arrives through GetUsersBean's
     * own callback.
     */
    @Override
    public void onRequestGetUserBean(UserBean userBean) {

    }

    /**
     * A failure reported by a child dialog is ignored here.
     */
    @Override
    public void onRequestFail() {

    }

    /**
     * Child dialogs receive FloatDialog.this as their listener. A success reported through it
     * re-requests account info, so the panel shows the new binding or account type.
     */
    @Override
    public void onRequestSuccess() {
        //绑定账号请求
        ActivityTools.Log("FloatDialog-----onRequestSuccess");
        GetUsersBean();
    }

    /**
     * Routes a menu click to PeldadexSelector by view id.
     */
    class PeldadexSelectorClick implements View.OnClickListener {

        /**
         * One instance is created per menu entry, and each forwards its view id.
         */
        @Override
        public void onClick(View view) {
            PeldadexSelector(view.getId());
        }
    }

    /**
     * Handles the community panel's entry button by opening the forum address in an external app.
     */
    class TertabithiaCommunityClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // When Constant.PeldadexUrl is empty, no browser opens. A user-info request goes out
            // with empty callbacks and the click ends there.
            if (view.getId() == PeldadexGetIDUtlis.getId(context, "ll_enter_official_community")) {
                //跳转官方社区
                if (TextUtils.isEmpty(Constant.PeldadexUrl)) {
                    PeldadexSdk.mPeldadexNetwork.PeldadexGetUserBean(new PeldadexFloatInterface() {
                        @Override
                        public void onRequestSuccess() {

                        }

                        @Override
                        public void onRequestGetUserBean(UserBean userBean) {

                        }

                        @Override
                        public void onRequestFail() {

                        }
                    });
                    // Ends the click without opening anything.
                    return;
                }
                //利用intent启动浏览器
                Intent intent = new Intent();
                // A plain ACTION_VIEW Intent with the forum address lets the system pick a
                // browser.
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(Constant.PeldadexUrl);
                intent.setData(content_url);
                // Started from the current activity, not from the captured context.
                ActivityTools.getActivity().startActivity(intent);
            }
        }
    }

    /**
     * Dispatches the account-panel actions by view id.
     */
    class PeldadexAccountClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (view.getId() == PeldadexGetIDUtlis.getId(context, "bind")) {
                //绑定邮箱
                PeldadexBindDialog mPeldadexBindDialog = new PeldadexBindDialog();
                // The bind dialog gets the account name from the last GetUsersBean reply and
                // reports success back through this instance.
                mPeldadexBindDialog.builder(userName, FloatDialog.this).show();

            } else if (view.getId() == PeldadexGetIDUtlis.getId(context, "ll_upgrade")) {
                //转正
                PeldadexLoginSignUpDialog mPeldadexRegisterDialog = new PeldadexLoginSignUpDialog();
                // The sign-up dialog is opened for the upgrade with this instance as its listener,
                // so a successful upgrade refreshes the account panel.
                mPeldadexRegisterDialog.builder(true, false, true, FloatDialog.this).show();
            } else if (view.getId() == PeldadexGetIDUtlis.getId(context, "ll_reset_password")) {
                //重置密码
                PeldadexModifyDialog dialog = new PeldadexModifyDialog();
                // The local variable named dialog hides the static field in this branch, so the
                // next line has to name FloatDialog.dialog explicitly.
                dialog.builder(userName).show();
                // The floating menu closes after the modify dialog is shown.
                FloatDialog.dialog.dismiss();
            } else if (view.getId() == PeldadexGetIDUtlis.getId(context, "ll_switch_account")) {
                //登出，并且不自动登录
                try {
                    //退出默认游戏登录的Google账号
                    GoogleSignIn.getClient(ActivityTools.getActivity(), GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                            .signOut()
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {

                                }
                            });
                    // Signs out of and revokes the bind client only when the network layer flagged
                    // a Google login and GoogleLogin has created the client.
                    if (PeldadexNetwork.isgoogleLogin && mGoogleSignInClient != null) {
                        GooglesignOut();
                        revokeAccess();
                    }
                    // Logs out of Facebook only when a current access token exists.
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                    // The flag is cleared whether or not a Google sign-out ran.
                    PeldadexNetwork.isgoogleLogin = false;
                    //清除网络层以及其他缓存数据
                    Constant.OpenId = "";
                    //释放悬浮框对象
                    FloatPresentImpl.getInstance().destoryFloat();
                    //发出切换账号回调
                    PeldadexSdk.mPeldadexSdkListener.SdkSwitchSuccess();
                    //关闭悬浮窗
                    FloatDialog.dialog.dismiss();
                    // This is the last step inside the try. If any earlier step throws, the rest
                    // are skipped and the exception is only logged: the SDK callback may not fire,
                    // the dialog may stay open, and this flag stays unset.
                    Constant.isSwitchLogin = true;
                } catch (Exception e) {
                    // The exception is logged and the switch stops at the step that threw.
                    Log.i("切换", e.toString());
                }

            }
        }
    }

    /**
     * Dispatches the three customer-service rows by view id.
     */
    class PeldadexCsClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Contact hands off to PeldadexEnterEmail in the network layer, and no panel changes.
            if (view.getId() == PeldadexGetIDUtlis.getId(context, "rl_peldadex_cs_contact")) {
                //通过默认邮箱跳转发送邮件第三方APP
                PeldadexSdk.mPeldadexNetwork.PeldadexEnterEmail();
            } else if (view.getId() == PeldadexGetIDUtlis.getId(context, "rl_peldadex_cs_submit")) {
                // Opening the submit form resets all three fields, the uploaded path and the
                // chosen file, so a screenshot from an earlier report is never attached again.
                mPeldadexViewJump.JumpFloatView(peldadex_layout_float_cs_submit_questions);
                etx_peldadex_questions.setText("");
                etx_peldadex_questions_email.setText("");
                etx_peldadex_questions_device.setText("");
                urlpath = "";
                picturePath = "";
                tv_peldadex_questions_screenshots.setText(ActivityTools.getActivity().getResources().getString(
                        PeldadexGetIDUtlis.getStringId(ActivityTools.getActivity(), "Peldadex_Tap_to_select")));
            } else if (view.getId() == PeldadexGetIDUtlis.getId(context, "rl_peldadex_cs_my")) {
                // The questions panel is shown first and then refreshed, so rows from the previous
                // load stay visible until the reply arrives.
                mPeldadexViewJump.JumpFloatView(peldadex_layout_float_cs_my_questions);
                InitQuestionsData();
            }
        }
    }

    /**
     * Dispatches the screenshot picker, upload and submit controls of the question form.
     */
    class PeldadexCsChildrenClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The chosen file comes back to the static onActivityResult under CHOOSE_PHOTO_CODE.
            if (view.getId() == PeldadexGetIDUtlis.getId(context, "tv_peldadex_questions_screenshots")) {
                //相册中获取选中图片
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // Limits the chooser to content that can be opened as a stream.
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                ((Activity) context).startActivityForResult(Intent.createChooser(intent, "File Chooser"), Constant.CHOOSE_PHOTO_CODE);
            } else if (view.getId() == PeldadexGetIDUtlis.getId(context, "btn_peldadex_questions_upload")) {
                //上传图片
                if (TextUtils.isEmpty(picturePath)) {
                    // Upload requires a chosen file, so an empty picturePath stops here with a
                    // prompt.
                    ActivityTools.ToastGetStringShort("Peldadex_Please_select_the_image_to_upload");
                    return;
                }
                // Upload shows progress and sets urlpath when it finishes.
                Upload();
            } else if (view.getId() == PeldadexGetIDUtlis.getId(context, "btn_peldadex_questions_submit")) {
                //提交问题
                if (!TextUtils.isEmpty(picturePath) && TextUtils.isEmpty(urlpath)) {
                    // A file was chosen but no successful upload has set urlpath yet, so
                    // submission is blocked. With no file chosen, this check passes.
                    ActivityTools.ToastGetStringShort("Peldadex_Please_upload_your_screenshots");
                    return;
                }
                // The description is required and checked after trimming, so whitespace-only text
                // is rejected.
                if (TextUtils.isEmpty(etx_peldadex_questions.getText().toString().trim())) {
                    ActivityTools.ToastGetStringShort("Peldadex_Please_describe_your_problem");
                    return;
                }
                // The payload holds only non-empty values. Optional keys are left out entirely
                // rather than sent empty.
                Map<String, String> mMap = new HashMap<>();
                if (!TextUtils.isEmpty(urlpath))
                    mMap.put("img", urlpath);
                // playerName and serverName come from the global Constant values, not from the
                // form.
                if (!TextUtils.isEmpty(Constant.playerName))
                    mMap.put("playerName", Constant.playerName);
                if (!TextUtils.isEmpty(Constant.serverName))
                    mMap.put("serverName", Constant.serverName);
                // The email is optional. When given, it must pass PlatformParam.getEmail or
                // submission stops, and it is sent under the key "phone".
                if (!TextUtils.isEmpty(etx_peldadex_questions_email.getText().toString().trim())) {
                    if (!PlatformParam.getEmail(etx_peldadex_questions_email.getText().toString().trim())) {
                        ActivityTools.ToastGetStringShort("Peldadex_Please_enter_the_correct_email_address");
                        return;
                    }
                    mMap.put("phone", etx_peldadex_questions_email.getText().toString().trim());
                }
                // The device text is optional and sent trimmed.
                if (!TextUtils.isEmpty(etx_peldadex_questions_device.getText().toString().trim()))
                    mMap.put("device", etx_peldadex_questions_device.getText().toString().trim());
                // Unlike the checks above, describes is sent untrimmed, with surrounding
                // whitespace kept.
                mMap.put("describes", etx_peldadex_questions.getText().toString());
                // Only onRequestSuccess reacts. A failure leaves the form filled in with no
                // message.
                PeldadexSdk.mPeldadexNetwork.PeldadexSubmit(mMap, new PeldadexFloatInterface() {
                    @Override
                    public void onRequestSuccess() {
                        ActivityTools.RunOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ActivityTools.ToastGetStringShort("Peldadex_Submit_successfully");
                                // On success, the toast appears and mPeldadexViewJump steps back
                                // out of the submit form.
                                mPeldadexViewJump.BackFloatView();
                            }
                        });
                    }

                    @Override
                    public void onRequestGetUserBean(UserBean userBean) {

                    }

                    @Override
                    public void onRequestFail() {

                    }
                });
            }
        }
    }

    class PeldadexAccountChildrenClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (view.getId() == PeldadexGetIDUtlis.getId(context, "btn_peldadex_get_code")) {
                //获取验证码按钮不做处理
            } else if (view.getId() == PeldadexGetIDUtlis.getId(context, "btn_peldadex_upgrade")) {
                //注册按钮
                PeldadexRegister();
            } else if (view.getId() == PeldadexGetIDUtlis.getId(context, "btn_peldadex_reste_get_code")
                    || view.getId() == PeldadexGetIDUtlis.getId(context, "btn_peldadex_reste_password_show")) {
                //重设密码获取验证码及显示密码按钮不做处理
            } else if (view.getId() == PeldadexGetIDUtlis.getId(context, "btn_peldadex_comfirm")) {
                //重设密码确定按钮
                PeldadexChangePassword();
            }
        }
    }

    private void PeldadexRegister() {

    }

    private void PeldadexChangePassword() {

    }

}
