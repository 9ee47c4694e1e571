/*
 * Shows a draggable floating ball over an Activity, with a hidden delete target behind it. The
 * constructor adds both views to the Activity's WindowManager and wires the touch handling. During
 * a drag the ball follows the finger and the delete target appears. On release the ball snaps to
 * the left, right or top edge and a five-second timer later shifts it half out of sight. A short
 * tap opens the menu dialog, and a drop inside the target asks whether to destroy the ball. The
 * static fields are shared with the static show and hide methods, so those act on the most
 * recently constructed instance.
 */
package com.peldadex.sdk.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldadex.sdk.dialog.FloatDeleteDialog;
import com.peldadex.sdk.dialog.FloatDialog;
import com.peldadex.sdk.service.FloatPresentImpl;
import com.peldadex.sdk.utlis.PeldadexAuimationUtlis;
import com.peldadex.sdk.utlis.PeldadexFloatUtil;
import com.peldadex.sdk.utlis.PeldadexGetIDUtlis;
import com.peldadex.sdk.utlis.leonids.ParticleSystem;

/**
 * 悬浮球
 */
public class FloatView {

    /**
     * Static, so the static show and hide methods can reach it; each new FloatView overwrites it.
     */
    private static Activity mActivity;
    // 存放悬浮球定时器
    private static CountDownTimer mHideTimer;
    // 存放悬浮球排版工具
    private static WindowManager wManager;
    // 悬浮球菜单栏view 和布局
    private static ImageView floatIV;
    // 存放删除悬浮球的全局变量
    private WindowManager.LayoutParams wmParamsDelete;
    // 删除悬浮球的view
    private View mParentViewDelete;
    // 删除图标
    private ImageView peldadex_iv_dialog_delete;
    // 删除文字
    private TextView peldadex_tv_dialog_delete;
    // 删除布局
    private LinearLayout peldadex_ll_dialog_delete;

    /**
     * Its measured height sets how far above the screen bottom the drop zone ends.
     */
    private View peldadex_view_dialog_delete;

    // 删除布局宽的距离
    private int DeleteViewWwidth;
    // 删除布局高的距离
    private int DeleteViewHeight;
    // 删除布局view高的距离
    private int DeleteViewVHeight;
    // 用于半隐藏前，判断此前点击隐藏按钮，恢复显示
    private boolean isNewMessage = false;
    // 悬浮球的显示状态
    private int LEFT = 0;
    /**
     * LEFT, RIGHT and TOP are the values of mHintLocation, which picks the direction of the
     * half-hide shift. It starts as RIGHT to match the initial x of screenWidth.
     */
    private int RIGHT = 1;
    private int TOP = 2;
    private int mHintLocation = RIGHT;
    // 状态栏的高
    private static int statusBarHeight;
    // 存放悬浮球的全局变量
    private WindowManager.LayoutParams wmParams;
    // 屏幕宽
    private int screenWidth;
    // 屏幕高
    private int screenHeigth;
    // 存放悬菜单的view
    private View mParentView;
    // 悬浮球菜单栏view的高度
    private int viewHeight = 50;
    // 定时器延时处理
    Handler handler = new Handler();
    /**
     * Only ever dismissed and cleared here, through removeBigWindow and removeAllWindow.
     */
    private PopupWindow mPopupWindow;
    // 悬浮球半藏距离
    private int length;
    // 悬浮球碰撞动画效果
    private PeldadexAuimationUtlis mPeldadexAuimationUtlis;
    // 是否移动了悬浮球
    private boolean isMove = false;
    // 悬浮球排版手势大小
    private float xInView, yInView, xDownInScreen, yDownInScreen, xInScreen,
            yInScreen;

    /**
     * Any exception from setup is caught, so construction itself never throws.
     */
    public FloatView(Activity activity) {
        mActivity = activity;
        try {
            initView();
        } catch (Exception e) {
        }
    }

    // 当前悬浮窗view的touch监听
    private View.OnTouchListener touchListener;

    /**
     * 悬浮球初始化
     */
    private void initView() {
        // Order matters: the window manager and both layout params must exist before the views are
        // added. floatIV must exist before the listener and animation helper use it, and initFloat
        // converts viewHeight to pixels before initTimer halves it.
        initFloatWindowManage();
        initFloat();
        floatBtnEvent();
        initTimer();
        mPeldadexAuimationUtlis = new PeldadexAuimationUtlis(mActivity,
                floatIV);
    }

    /**
     * 悬浮球view初始化
     */
    @SuppressWarnings("unused")
	private void initFloatWindowManage() {
        // 悬浮窗口管理
        wManager = mActivity.getWindowManager();
        // 整个屏的宽
        screenWidth = wManager.getDefaultDisplay().getWidth();
        // 整个屏的高
        screenHeigth = wManager.getDefaultDisplay().getHeight();
        // 创建悬浮的参数
        wmParams = new WindowManager.LayoutParams();
        wmParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE keeps key input going to the Activity while the ball floats over it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With LEFT|TOP gravity, x and y are pixel offsets from the top-left corner. So x =
        // screenWidth starts the ball at the right edge and y = screenHeigth / 4 starts it a
        // quarter of the way down; on a 1080x1920 screen that is (1080, 480).
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.x = screenWidth;
        wmParams.y = screenHeigth / 4;
        wmParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        wmParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        wmParamsDelete = new WindowManager.LayoutParams();
        // 删除悬浮球的参数
        wmParamsDelete.format = PixelFormat.RGBA_8888;
        wmParamsDelete.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParamsDelete.gravity = Gravity.LEFT | Gravity.TOP;
        wmParamsDelete.x = screenWidth / 2;
        wmParamsDelete.y = screenHeigth / 2;
        // The delete layer spans the whole window, so the drop-zone math below can work in plain
        // screen coordinates.
        wmParamsDelete.width = LinearLayout.LayoutParams.MATCH_PARENT;
        wmParamsDelete.height = LinearLayout.LayoutParams.MATCH_PARENT;
    }

    /**
     * 初始化悬浮球
     */
    private void initFloat() {
        // 初始化删除悬浮球
        mParentViewDelete = LayoutInflater.from(mActivity).inflate(
                PeldadexGetIDUtlis.getLayoutId(mActivity,
                        "peldadex_dialog_float_delete_portrait"), null);
        peldadex_ll_dialog_delete = mParentViewDelete
                .findViewById(PeldadexGetIDUtlis.getId(mActivity,
                        "peldadex_ll_dialog_delete"));
        peldadex_iv_dialog_delete = mParentViewDelete
                .findViewById(PeldadexGetIDUtlis.getId(mActivity,
                        "peldadex_iv_dialog_delete"));
        peldadex_tv_dialog_delete = mParentViewDelete
                .findViewById(PeldadexGetIDUtlis.getId(mActivity,
                        "peldadex_tv_dialog_delete"));
        peldadex_view_dialog_delete = mParentViewDelete
                .findViewById(PeldadexGetIDUtlis.getId(mActivity,
                        "peldadex_view_dialog_delete"));
        // Added while GONE, so it stays invisible until a drag moves the ball.
        mParentViewDelete.setVisibility(View.GONE);
        wManager.addView(mParentViewDelete, wmParamsDelete);
        // Sizes are read in post(), once the views are attached. The target is GONE then, so it is
        // measured here against the screen, as it shows when visible.
        peldadex_ll_dialog_delete.post(new Runnable() {
            @Override
            public void run() {
                mParentViewDelete.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(screenHeigth, View.MeasureSpec.EXACTLY));
                DeleteViewWwidth = peldadex_ll_dialog_delete
                        .getMeasuredWidth();
                DeleteViewHeight = peldadex_ll_dialog_delete
                        .getMeasuredHeight();

            }
        });

        peldadex_view_dialog_delete.post(new Runnable() {
            @Override
            public void run() {
                mParentViewDelete.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(screenHeigth, View.MeasureSpec.EXACTLY));
                DeleteViewVHeight = peldadex_view_dialog_delete
                        .getMeasuredHeight();

            }
        });
        // Converts the 50 dp constant to pixels once. For example, at a density of 3 it becomes
        // 150, which gives a half-hide length of 75.
        viewHeight = PeldadexFloatUtil.dip2px(mActivity, viewHeight);
        mParentView = LayoutInflater.from(mActivity).inflate(
                PeldadexGetIDUtlis.getLayoutId(mActivity,
                        "peldadex_view_float_layout"), null);
        floatIV = mParentView.findViewById(PeldadexGetIDUtlis
                .getId(mActivity, "iv_peldadex_float"));
        // A fullscreen Activity has no status bar, so 0 is subtracted from raw touch Y. Otherwise
        // the status-bar height is removed so the tracked Y matches the window's y.
        if ((mActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            statusBarHeight = 0;
        } else {
            statusBarHeight = PeldadexFloatUtil.getStatusBarHeight(mActivity);
        }
        wManager.addView(mParentView, wmParams);
    }

    private void initTimer() {
        // Half the ball size is the distance the ball slides past the edge when hidden.
        length = viewHeight / 2;
        // 悬浮窗延迟隐藏计数器：
        mHideTimer = new CountDownTimer(5000, 5000) {

            public void onTick(long millisUntilFinished) {
            }

            // Runs once, five seconds after each start(). It skips the shift while isNewMessage is
            // set.
            public void onFinish() {
                if (!isNewMessage) {
                    if (mHintLocation == LEFT) {
                        // The start and end offsets are equal, so the view jumps straight to the
                        // shifted spot and fillAfter holds it there. The 10-second duration has no
                        // visible effect.
                        TranslateAnimation mTranslateAnimation = new TranslateAnimation(
                                -length, -length, 0, 0);
                        mTranslateAnimation.setDuration(10000);// 设置动画持续时间
                        mTranslateAnimation.setFillAfter(true);
                        floatIV.startAnimation(mTranslateAnimation);
                    } else if (mHintLocation == RIGHT) {
                        TranslateAnimation mTranslateAnimation = new TranslateAnimation(
                                length, length, 0, 0);
                        mTranslateAnimation.setDuration(10000);// 设置动画持续时间
                        mTranslateAnimation.setFillAfter(true);
                        floatIV.startAnimation(mTranslateAnimation);
                    } else {
                        TranslateAnimation mTranslateAnimation = new TranslateAnimation(
                                0, 0, -length, -length);
                        mTranslateAnimation.setDuration(10000);// 设置动画持续时间
                        mTranslateAnimation.setFillAfter(true);
                        floatIV.startAnimation(mTranslateAnimation);
                    }
                    try {
                        // Errors from relayout are only logged, so a detached view does not crash
                        // the timer callback.
                        wManager.updateViewLayout(mParentView, wmParams);
                    } catch (Exception e) {
                        Log.i("隐藏touch事件exception:", e.toString());
                    }

                }
            }
        }.start();
    }

    /**
     * 设置悬浮球交互的事件
     */
    private void floatBtnEvent() {
        touchListener = new View.OnTouchListener() {

            // The ACTION_DOWN case applies a zero offset, which cancels any half-hide shift left
            // by the timer. It then relays out the window before recording the press.
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 还原图标初始位置
                        TranslateAnimation mTranslateAnimation = new TranslateAnimation(
                                0, 0, 0, 0);
                        mTranslateAnimation.setDuration(10000);// 设置动画持续时间
                        mTranslateAnimation.setFillAfter(true);
                        floatIV.startAnimation(mTranslateAnimation);
                        wManager.updateViewLayout(mParentView, wmParams);
                        floatEventDown(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        floatEventMove(event);
                        break;
                    case MotionEvent.ACTION_UP:
                        floatEventUp(v);
                        break;
                }
                // 处理半隐藏状态下有新消息要显示的逻辑
                if (isNewMessage) {
                    mPeldadexAuimationUtlis.StartAuimation();
                }
                // Returning true consumes the gesture, so the listener keeps receiving the MOVE
                // and UP events that follow.
                return true;
            }
        };
        floatIV.setOnTouchListener(touchListener);

    }

    /**
     * 手指按下悬浮球
     */
    private void floatEventDown(MotionEvent event) {
        // 获取相对View的坐标，即以此View左上角为原点
        xInView = event.getX();
        // The touch point inside the ball is kept so the move step places the ball at the same
        // spot under the finger rather than moving its corner to the finger.
        yInView = event.getY();
        xDownInScreen = event.getRawX();
        yDownInScreen = event.getRawY() - statusBarHeight;
        xInScreen = event.getRawX();
        yInScreen = event.getRawY() - statusBarHeight;
        floatIV.setBackgroundResource(PeldadexGetIDUtlis.getMipmapId(
                mActivity, "peldadex_float_icon_show"));
        // Stops the half-hide countdown for as long as the finger is down; floatEventUp restarts
        // it.
        mHideTimer.cancel();
    }

    /**
     * 手指移动悬浮球
     */
    private void floatEventMove(MotionEvent event) {
        // The first MOVE event only sets isMove. The delete target becomes visible from the second
        // MOVE event on.
        if (isMove) {
            mParentViewDelete.setVisibility(View.VISIBLE);
        }
        isMove = true;
        xInScreen = event.getRawX();
        yInScreen = event.getRawY() - statusBarHeight;
        // 手指移动的时候更新小悬浮窗的位置
        if (xInScreen != xDownInScreen && yInScreen != yDownInScreen) {
            // This runs only when both X and Y differ from the press point; a purely horizontal or
            // vertical move keeps any popup open.
            removeBigWindow();
        }
        // Example: a press at (30, 20) inside the ball, then a finger at raw (500, 800) with a 60
        // px status bar, gives yInScreen 740 and a window at (470, 720).
        wmParams.x = (int) (xInScreen - xInView);
        wmParams.y = (int) (yInScreen - yInView);
        updateViewPosition();
        // 判断是否点击到了删除按钮

        if ((screenWidth - DeleteViewWwidth) / 2 <= xInScreen
                && xInScreen <= ((screenWidth - DeleteViewWwidth) / 2 + DeleteViewWwidth)
                && (screenHeigth - DeleteViewHeight - DeleteViewVHeight) <= yInScreen
                && yInScreen <= (screenHeigth - DeleteViewVHeight)) {
            // Highlights the target while the finger is in the drop zone. The zone is centred
            // horizontally and ends DeleteViewVHeight above the bottom. On 1080x1920 with sizes
            // 300, 200 and 100 that is x 390 to 690 and y 1620 to 1820. Until the posted
            // measurements run, all sizes are 0 and the zone shrinks to a single point.
            peldadex_iv_dialog_delete.setBackgroundResource(PeldadexGetIDUtlis
                    .getMipmapId(mActivity, "peldadex_float_out_view_confirm"));
            peldadex_tv_dialog_delete.setTextColor(mActivity.getResources()
                    .getColor(
                            PeldadexGetIDUtlis.getColorId(mActivity,
                                    "color_peldadex_orange")));
        } else {
            peldadex_iv_dialog_delete
                    .setBackgroundResource(PeldadexGetIDUtlis.getMipmapId(mActivity,
                            "peldadex_float_out_view_cancel"));
            peldadex_tv_dialog_delete.setTextColor(mActivity.getResources()
                    .getColor(
                            PeldadexGetIDUtlis
                                    .getColorId(mActivity, "color_peldadex_white")));
        }
    }

    private void DeleteFloat() {
        // Confirming destroys the ball through FloatPresentImpl and logs the result. Cancelling
        // restarts the hide timer and resets the icon through showFloatWindow.
        new FloatDeleteDialog(mActivity).builder()
                .setDleteButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            FloatPresentImpl.getInstance().destoryFloat();
                            Log.i("destoryFloatException", "销毁悬浮球成功");
                        } catch (Exception e) {
                            Log.i("destoryFloatException", e.toString());
                        }
                    }
                }).setCancelButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 忽略快速重复点击
                if (PeldadexFloatUtil.isFastClick()) {
                    return;
                }
                FloatView.showFloatWindow();
            }
        }).show();
    }

    /**
     * 手指抬起悬浮球
     */
    private void floatEventUp(View v) {
        // Resets the target to its normal look so the next drag starts unhighlighted.
        peldadex_iv_dialog_delete.setBackgroundResource(PeldadexGetIDUtlis
                .getMipmapId(mActivity, "peldadex_float_out_view_cancel"));
        peldadex_tv_dialog_delete.setTextColor(mActivity.getResources()
                .getColor(
                        PeldadexGetIDUtlis
                                .getColorId(mActivity, "color_peldadex_white")));
        isMove = false;
        // Snapping, upper half: within an eighth of the width from either side it goes to that
        // side, otherwise to the top. On a 1080-wide screen, x 100 goes left, 1000 goes right and
        // 500 goes to the top. At exactly 135 or 945 no branch matches, so mHintLocation and the
        // position stay unchanged. In the lower half the ball goes to the nearer side.
        if (yInScreen < screenHeigth / 2) {
            // 上面
            if (xInScreen < screenWidth / 8) {
                wmParams.x = 0;
                mHintLocation = LEFT;
            } else if (xInScreen > screenWidth - screenWidth / 8) {
                // The x is set 100 px past the screen width, the right-edge position this class
                // uses.
                wmParams.x = screenWidth + 100;
                mHintLocation = RIGHT;
            } else if (xInScreen > screenWidth / 8
                    && xInScreen < screenWidth - screenWidth / 8) {
                wmParams.y = 0;
                mHintLocation = TOP;
            }
        } else {
            // 下面
            if (xInScreen < screenWidth / 2) {
                wmParams.x = 0;
                mHintLocation = LEFT;
            } else {
                wmParams.x = screenWidth + 100;
                mHintLocation = RIGHT;
            }
        }
        // Restarts the five-second countdown so the ball half-hides after it settles.
        mHideTimer.start();
        updateViewPosition();
        // 判断当拿起悬浮球的地方距按下悬浮球的左边或者右边如果小于10px,就算是点击了
        // 忽略快速重复点击
        if (Math.abs(xInScreen - xDownInScreen) < 10
                && Math.abs(yInScreen - yDownInScreen) < 10 && !PeldadexFloatUtil.isFastClick()) {
            RotateAnimation animation = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(500);
            animation.setFillAfter(true);
            floatIV.setAnimation(animation);
            // Shrinks the icon to 10x10 pixels for use as the particle image.
            Drawable drawable = zoomDrawable(
                    mActivity.getResources().getDrawable(
                            PeldadexGetIDUtlis.getMipmapId(mActivity,
                                    "peldadex_float_icon_hide")), 10, 10);
            ParticleSystem ps = new ParticleSystem(mActivity, 100, drawable,
                    1000);
            ps.setScaleRange(0.7f, 1.3f);
            ps.setSpeedRange(0.05f, 0.07f);
            ps.setRotationSpeedRange(90, 180);
            ps.setFadeOut(200, new AccelerateInterpolator());
            ps.oneShot(v, 70);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openMenu();
                    floatIV.setBackgroundResource(PeldadexGetIDUtlis.getMipmapId(
                            mActivity, "peldadex_float_icon_hide"));
                }
            }, 500);
        } else {
            floatIV.setBackgroundResource(PeldadexGetIDUtlis.getMipmapId(
                    mActivity, "peldadex_float_icon_hide"));
        }
        // Hides the target before the final hit test. The test uses the last move coordinates, so
        // a drop in the zone opens the delete dialog after the ball has already snapped to an
        // edge.
        mParentViewDelete.setVisibility(View.GONE);
        // 判断是否点击到了删除按钮
        if ((screenWidth - DeleteViewWwidth) / 2 <= xInScreen
                && xInScreen <= ((screenWidth - DeleteViewWwidth) / 2 + DeleteViewWwidth)
                && (screenHeigth - DeleteViewHeight - DeleteViewVHeight) <= yInScreen
                && yInScreen <= (screenHeigth - DeleteViewVHeight)) {
            DeleteFloat();
        }
    }

    /**
     * 隐藏悬浮球
     */
    public static void hideFloatWindow() {
        // Posts to the UI thread, so this can be called from any thread once a FloatView has been
        // constructed.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                floatIV.setBackgroundResource(PeldadexGetIDUtlis.getMipmapId(
                        mActivity, "peldadex_float_hide"));
            }
        });
    }

    /**
     * 显示悬浮球
     */
    public static void showFloatWindow() {
        // Unlike hideFloatWindow, this touches the view directly, so it needs to run on the UI
        // thread, as it does from the dialog's click handler.
        mHideTimer.start();
        floatIV.setBackgroundResource(PeldadexGetIDUtlis.getMipmapId(mActivity,
                "peldadex_float_icon_hide"));
    }

    /**
     * 打开窗口
     */
    private void openMenu() {
        // Opening the menu also clears isNewMessage and stops the collision animation, so later
        // touches no longer restart it.
        new FloatDialog().builder().show();
        isNewMessage = false;
        mPeldadexAuimationUtlis.StopAuimation();
    }

    /**
     * 更新位置
     */
    private void updateViewPosition() {
        // 更新浮动窗口位置参数
        wManager.updateViewLayout(mParentView, wmParams);
    }

    /**
     * 移除弹出窗口
     */
    private void removeBigWindow() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    /**
     * 移除悬浮球
     */
    public void removeAllWindow() {
        // removeViewImmediate throws if a view is not attached, so the whole teardown is wrapped.
        try {
            removeBigWindow();
            mHideTimer.cancel();
            mPopupWindow = null;
            wManager.removeViewImmediate(mParentView);
            wManager.removeViewImmediate(mParentViewDelete);
        } catch (Exception e) {

        }
        // Outside the try, so a pending delayed openMenu is dropped even if removing the views
        // failed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Scales the drawable to w by h pixels through a bitmap. For example, a 120x120 icon scaled to
     * 10x10 uses a factor of 10/120, about 0.083, on each axis.
     */
    public Drawable zoomDrawable(Drawable drawable, int w, int h) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap oldbmp = drawableToBitmap(drawable);
        Matrix matrix = new Matrix();
        // The float cast keeps the ratio from being truncated to 0 by integer division.
        float sx = ((float) w / width);
        float sy = ((float) h / height);
        matrix.postScale(sx, sy);
        Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height,
                matrix, true);
        return new BitmapDrawable(newbmp);
    }

    public Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // Non-opaque drawables get ARGB_8888 so their transparency survives. Opaque ones use
        // RGB_565, which takes half the memory per pixel.
        Bitmap.Config config = (drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);
        // Needs a drawable with a positive intrinsic size; Bitmap.createBitmap throws for a width
        // or height of 0 or less.
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

}
