/*
 * Builds and runs a sign-in chooser dialog offering account login, sign-up, Google, Facebook and
 * guest entry, each gated on a terms-agreement flag that starts out true. builder() inflates the
 * layout, wires every click handler, registers the Facebook login callback and creates the Dialog,
 * so it must run before show(). The dialog and the Facebook callback manager are static, so the
 * static dismiss, onDestroy and onActivityResult methods act on whichever instance was built last.
 * Google and Facebook results come back through onActivityResult, which the host activity must
 * call. Each outcome is reported to the SDK's network object with a status code, a user id or
 * error text, and a name or email.
 */
package com.peldadex.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.peldadex.sdk.PeldadexSdk;
import com.peldadex.sdk.bean.UserBean;
import com.peldadex.sdk.config.Constant;
import com.peldadex.sdk.myinterface.PeldadexFloatInterface;
import com.peldadex.sdk.myinterface.VisitorstatusInterface;
import com.peldadex.sdk.utlis.ActivityTools;
import com.peldadex.sdk.utlis.PlatformParam;
import com.peldadex.sdk.utlis.PeldadexFloatUtil;
import com.peldadex.sdk.utlis.PeldadexGetIDUtlis;

import java.util.Arrays;

import org.json.JSONObject;

public class LoginDialog{

    private CheckBox peldadex_checkbox;
    private Context context;
    private Display display;
    /**
     * Static so the static helpers can reach it. Each builder() call replaces it, and it stays
     * null until the first builder() call, which those helpers check for.
     */
    private static Dialog dialog;
    private RelativeLayout rl_peldadex_close;
    private RelativeLayout rl_peldadex_guest;
    private Button rl_peldadex_login;
    private Button rl_peldadex_sign_up;
    private RelativeLayout rl_peldadex_google;
    private RelativeLayout rl_peldadex_facebook;
    /**
     * Starts true in the constructor. Every sign-in handler below refuses to proceed and shows a
     * toast while it is false.
     */
    private boolean isChecked;       //注册协议勾选
    private RelativeLayout RelativeLayout_Peldadex_Login;
    /**
     * Guards the one-time icon resize in the layout listener.
     */
    private Boolean isCompletedDraw = false;
    /**
     * Created afresh in each builder(). onActivityResult feeds Facebook results into it.
     */
    private static CallbackManager callbackManager; //Facebook
    /**
     * Set by a successful interactive Google sign-in in onActivityResult, or by signInSilently.
     */
    public static GoogleSignInAccount account;
    /**
     * While true, onActivityResult stops forwarding results to the Facebook callback manager.
     * FacebookLogin resets it to false before starting.
     */
    public static Boolean isFacebookBind = false;
    private TextView peldadex_terms_of_service,peldadex_privacy_policy;
    ImageView img;
    ImageView img2;

    /**
     * Takes the current activity from ActivityTools as context. The default display is kept so
     * builder() can size the dialog from the screen dimensions.
     */
    public LoginDialog() {
        isChecked = true;
        context = ActivityTools.getActivity();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
    }

    /**
     * Must be called before show(). It returns this, so calls chain as new
     * LoginDialog().builder().show().
     */
    public LoginDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(PeldadexGetIDUtlis.getLayoutId(context, "peldadex_dialog_login_portrait"), null);
        // 获取自定义Dialog布局中的控件
        RelativeLayout_Peldadex_Login = view.findViewById(PeldadexGetIDUtlis.getId(context, "RelativeLayout_Peldadex_Login"));
        rl_peldadex_close = view.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_close"));
        rl_peldadex_login = view.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_login"));
        rl_peldadex_sign_up = view.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_sign_up"));
        rl_peldadex_google = view.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_google"));
        rl_peldadex_facebook = view.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_facebook"));
        rl_peldadex_guest = view.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_guest"));
        peldadex_checkbox=view.findViewById(PeldadexGetIDUtlis.getId(context, "peldadex_checkbox"));
        peldadex_terms_of_service=view.findViewById(PeldadexGetIDUtlis.getId(context, "peldadex_terms_of_service"));
        peldadex_privacy_policy =view.findViewById(PeldadexGetIDUtlis.getId(context, "peldadex_privacy_policy"));
        img=view.findViewById(PeldadexGetIDUtlis.getId(context, "img"));
        img2=view.findViewById(PeldadexGetIDUtlis.getId(context, "img2"));

        // Runs after layout, once the login button has a measured height; reading the height
        // earlier would give 0.
        rl_peldadex_login.getViewTreeObserver()//绘制监听
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // setLayoutParams below requests another layout pass, which fires this
                        // listener again, so the flag makes the resize happen only once. For
                        // example, a 120px-tall button gives both icons 120x120, and later passes
                        // do nothing.
                        if (isCompletedDraw == false) {
                            int loginHeight = rl_peldadex_login.getMeasuredHeight();
                            ViewGroup.LayoutParams imgSize = img.getLayoutParams();
                            imgSize.height=loginHeight;
                            imgSize.width=loginHeight;
                            img.setLayoutParams(imgSize);
                            ViewGroup.LayoutParams imgSize2 = img2.getLayoutParams();
                            imgSize2.height=loginHeight;
                            imgSize2.width=loginHeight;
                            img2.setLayoutParams(imgSize2);
                            isCompletedDraw=true;
                        }

                    }
                });
        peldadex_terms_of_service.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//添加下划线
        peldadex_terms_of_service.getPaint().setAntiAlias(true);//抗锯齿
        peldadex_privacy_policy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//添加下划线
        peldadex_privacy_policy.getPaint().setAntiAlias(true);//抗锯齿
        //注册协议勾选
        peldadex_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(peldadex_checkbox.isChecked()){
                    isChecked=true;
                }else{
                    isChecked=peldadex_checkbox.isChecked();
                    isChecked=false;
                }
            }
        });
        //服务条款
        peldadex_terms_of_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "zh-tw" and "zh" open the _tc page. "en" and any other value open the same
                // _en page.
                String language = PlatformParam.getLocalLanguage();
                try {
                    if("zh-tw".equals(language)||"zh".equals(language)){
                        Uri uri = Uri.parse("http://www.gamesite.example/docs/agreement_tc.html");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        ActivityTools.getActivity().startActivity(intent);
                        Log.i("Language",language);
                    }else if("en".equals(language)){
                        Uri uri = Uri.parse("http://www.gamesite.example/docs/agreement_en.html");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        ActivityTools.getActivity().startActivity(intent);
                        Log.i("Language",language);
                    }else{
                        Uri uri = Uri.parse("http://www.gamesite.example/docs/agreement_en.html");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        ActivityTools.getActivity().startActivity(intent);
                        Log.i("Language",language);
                    }

                } catch (Exception e) {
                    Log.i("exception",e.toString());
                }

            }
        });
        //隐私政策
        peldadex_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same language choice as the terms link, applied to the policy pages.
                String language = PlatformParam.getLocalLanguage();
                try {
                    if("zh-tw".equals(language)||"zh".equals(language)) {
                        Uri uri = Uri.parse("http://www.gamesite.example/docs/policy_tc.html");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        ActivityTools.getActivity().startActivity(intent);
                        Log.i("Language",language);
                    }else if("en".equals(language)){
                        Uri uri = Uri.parse("http://www.gamesite.example/docs/policy_en.html");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        ActivityTools.getActivity().startActivity(intent);
                        Log.i("Language",language);
                    }else{
                        Uri uri = Uri.parse("http://www.gamesite.example/docs/policy_en.html");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        ActivityTools.getActivity().startActivity(intent);
                        Log.i("Language",language);
                    }
                } catch (Exception e) {
                    Log.i("exception",e.toString());
                }
            }
        });
        rl_peldadex_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the static dialog, which is the most recently built one.
                dialog.dismiss();
            }
        });
        rl_peldadex_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the tap when isFastClick() returns true. Here the agreement check runs
                // only after that test.
                if(PeldadexFloatUtil.isFastClick()){
                    return;
                }
                if(isChecked){
                    // Opens a separate login dialog; this one is not dismissed here.
                    new PeldadexLoginDialog()
                            .builder()
                            .show();
                }else{
                    ActivityTools.ToastGetStringShort("Peldadex_please_read_agree");
                }
            }
        });
        rl_peldadex_google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the login and guest buttons, the Google and Facebook taps are not
                // filtered through isFastClick.
                if(isChecked){
                    GoogleLogin();
                }else{
                    ActivityTools.ToastGetStringShort("Peldadex_please_read_agree");
                }

            }
        });
        rl_peldadex_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isChecked){
                    FacebookLogin();
                }else{
                    ActivityTools.ToastGetStringShort("Peldadex_please_read_agree");
                }
            }
        });
        rl_peldadex_sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isChecked){
                    // The result callbacks are empty, so this dialog does nothing with the sign-up
                    // outcome.
                    new PeldadexLoginSignUpDialog().builder(false,true,false, new PeldadexFloatInterface() {
                        @Override
                        public void onRequestSuccess() {
                        }
                        @Override
                        public void onRequestGetUserBean(UserBean userBean) {

                        }
                        @Override
                        public void onRequestFail() {
                        }
                    }).show();
                }else{
                    ActivityTools.ToastGetStringShort("Peldadex_please_read_agree");
                }

            }
        });
        /*** 设备游客 */
        rl_peldadex_guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isChecked) {
                    // Here the agreement is checked before the fast-click test, the reverse of the
                    // login button's order.
                    if (PeldadexFloatUtil.isFastClick()) {
                        return;
                    }
                    //设置背景色
                    RelativeLayout_Peldadex_Login.setBackgroundColor(PeldadexGetIDUtlis.getColorId(context, "color_peldadex_float_delete"));
                    // Guest login is sent only after the visitor-status request calls Success. No
                    // failure path is handled here.
                    PeldadexSdk.mPeldadexNetwork.PeldadexVisitorstatus(new VisitorstatusInterface() {
                        @Override
                        public void Success() {
                            PeldadexSdk.mPeldadexNetwork.PeldadexGuestLogin();
                        }
                    });
                }else{
                    ActivityTools.ToastGetStringShort("Peldadex_please_read_agree");
                }

            }
        });
        //Facebook
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Fetches the signed-in user's profile asynchronously with the access token. The
                // report is made only inside onCompleted.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback () {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {
                                // optString returns an empty string rather than throwing when a
                                // field is absent.
                                String userID = object.optString("id");
                                String userName = object.optString("name");
                                ActivityTools.Log("facebook_loginSuccess" + "facebook_id=" + userID + "facebook_name"+userName);
                                //上报id
                                PeldadexSdk.mPeldadexNetwork.PeldadexFacebookLogin(0,userID,userName);
                            }
                        });
                request.executeAsync();

            }
            @Override
            public void onCancel() {
                ActivityTools.Log("facebook_cancel");
                PeldadexSdk.mPeldadexNetwork.PeldadexFacebookLogin(1,"Cancel Login","");
            }
            @Override
            public void onError(FacebookException error) {
                ActivityTools.Log("facebook_loginFailed"+error.toString());
                PeldadexSdk.mPeldadexNetwork.PeldadexFacebookLogin(2,"Error :"+error.toString(),"");//登陆失败
                // After an error, any current access token is logged out so the next attempt
                // starts without it.
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                }
            }
        });
        dialog = new Dialog(context, PeldadexGetIDUtlis.getStyleId(context, "StylePeldadexDialog"));//创建Dialog并设置样式主题
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);//点击空白处不能取消
        //设置Dialog布局
        //根据屏幕来设置大小
        int width = (int) (display.getWidth() * (Constant.ScreenOrientation?0.3:0.8));
        int height = (int) (display.getHeight() * (Constant.ScreenOrientation?0.5:0.4));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        // FrameLayout params match the dialog's content frame, which becomes the parent of the
        // inflated root after setContentView.
        RelativeLayout_Peldadex_Login.setLayoutParams(params);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back event of a press dismisses the dialog and consumes the
                // event. Key-repeat events return false and pass on.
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

    public void show(){
        // Needs builder() to have run first, since dialog is null until then.
        dialog.show();
    }
    public static void dismiss(){
        if(dialog!=null){
            dialog.dismiss();
        }
    }
    /**
     * Does the same null-checked dismiss as dismiss().
     */
    public static void onDestroy() {
        if(dialog!=null){
            dialog.dismiss();
        }
    }

    /**
     * Requests games sign-in plus id and email, stores the client in FloatDialog's shared field,
     * and launches the account picker. The result arrives in onActivityResult under
     * Constant.GOOGLE_LOGIN_CODE.
     */
    public void GoogleLogin() {
        GoogleSignInOptions gso =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        .requestId()
                        .requestEmail().build();
        FloatDialog.mGoogleSignInClient = GoogleSignIn.getClient(ActivityTools.getActivity(), gso);
        Intent signInIntent = FloatDialog.mGoogleSignInClient.getSignInIntent();
        ActivityTools.getActivity().startActivityForResult(signInIntent, Constant.GOOGLE_LOGIN_CODE);
    }
    /**
     * Reuses the last signed-in account when it already holds the games scopes. Otherwise it tries
     * a silent sign-in, which sets account only on success and leaves it unchanged on failure.
     * This does not need a built dialog.
     */
    public static void signInSilently() {
        GoogleSignInOptions signInOption =
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(ActivityTools.getActivity());
        if (!GoogleSignIn.hasPermissions(signedInAccount, signInOption.getScopeArray())) {
            FloatDialog.mGoogleSignInClient = GoogleSignIn.getClient(ActivityTools.getActivity(), signInOption);
            FloatDialog.mGoogleSignInClient.silentSignIn().addOnCompleteListener(
                    ActivityTools.getActivity(),
                    new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(Task<GoogleSignInAccount> task) {
                            if (task.isSuccessful()) {
                                account = task.getResult();
                            }
                        }
                    });
        } else {
            account = signedInAccount;
        }
    }
    public void FacebookLogin() {
        isFacebookBind = false;
        // Starts login with only the public_profile permission. The outcome reaches the callback
        // registered in builder() once onActivityResult forwards it, so builder() must have run.
        LoginManager.getInstance().logInWithReadPermissions(ActivityTools.getActivity(), Arrays.asList("public_profile"));
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        // dialog and callbackManager are both set in builder(), so this guard keeps the Facebook
        // forward below from using a null manager when no dialog was built.
        if (dialog== null) {
            return;
        }
        if (requestCode == Constant.GOOGLE_LOGIN_CODE) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(resultIntent);
            try {
                // getResult throws ApiException when sign-in failed, which is reported as status 1
                // with the error text.
                account = task.getResult(ApiException.class);
                GamesClient gamesClient = Games.getGamesClient(ActivityTools.getActivity(), account);
                // Points Play Games popups at the activity's root view so they can appear over it.
                gamesClient.setViewForPopups(ActivityTools.getActivity().getWindow().getDecorView());
                PeldadexSdk.mPeldadexNetwork.PeldadexGoogleLogin(0,account.getId(),account.getEmail());
            } catch (ApiException apiException) {
                PeldadexSdk.mPeldadexNetwork.PeldadexGoogleLogin(1,"Error :"+apiException.toString(),"");
            }
        }
        // Google and photo-picker results are kept away from the Facebook manager, as is every
        // result while isFacebookBind is true.
        if(requestCode != Constant.GOOGLE_LOGIN_CODE && requestCode != Constant.CHOOSE_PHOTO_CODE && isFacebookBind==false ){
            callbackManager.onActivityResult(requestCode, resultCode, resultIntent);
        }
    }
}
