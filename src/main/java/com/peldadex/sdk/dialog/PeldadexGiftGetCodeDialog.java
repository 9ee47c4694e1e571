/*
 * Shows a modal dialog with a redeem code and a message, and copies the code to the clipboard when
 * the user confirms. The constructor takes the current activity and its display. builder() then
 * inflates the layout, finds its views by resource name, wires the two buttons and sizes the panel
 * from the display. Call builder() before setMsg, setCode or show, because the views and the
 * dialog stay null until it runs.
 */
package com.peldadex.sdk.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldadex.sdk.utlis.ActivityTools;
import com.peldadex.sdk.utlis.PeldadexGetIDUtlis;

public class PeldadexGiftGetCodeDialog {

    private Context context;
    private Dialog dialog;

    private RelativeLayout rl_peldadex_close;
    private LinearLayout LinearLayout_Peldadex_Gifts_Get_Code;

    private Button btn_peldadex_enter;
    private TextView tv_peldadex_draw, tv_peldadex_draw_data;
    private Display display;

    public PeldadexGiftGetCodeDialog() {
        // The activity from ActivityTools serves both as the inflation context and the source of
        // the window and clipboard services.
        context = ActivityTools.getActivity();

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public PeldadexGiftGetCodeDialog builder() {

        // Layout, view and style IDs are resolved from string names at runtime rather than from
        // generated R constants.
        View layout = LayoutInflater.from(context).inflate(PeldadexGetIDUtlis.getLayoutId(context, "peldadex_dialog_float_gifts_get_code_portrait"), null);
        LinearLayout_Peldadex_Gifts_Get_Code = layout.findViewById(PeldadexGetIDUtlis.getId(context, "LinearLayout_Peldadex_Gifts_Get_Code"));
        btn_peldadex_enter = layout.findViewById(PeldadexGetIDUtlis.getId(context, "btn_peldadex_enter"));
        tv_peldadex_draw = layout.findViewById(PeldadexGetIDUtlis.getId(context, "tv_peldadex_draw"));
        rl_peldadex_close = layout.findViewById(PeldadexGetIDUtlis.getId(context, "rl_peldadex_close"));
        tv_peldadex_draw_data = layout.findViewById(PeldadexGetIDUtlis.getId(context, "tv_peldadex_draw_data"));

        btn_peldadex_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copied text is taken from the shown code view, so it reflects whatever
                // setCode last set, minus surrounding whitespace.
                onClickCopy(tv_peldadex_draw.getText().toString().trim());
                dialog.dismiss();
            }
        });

        rl_peldadex_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, PeldadexGetIDUtlis.getStyleId(context, "StylePeldadexDialog"));
        dialog.setContentView(layout);
        // Outside taps do not close the dialog, so only the close area or the enter button
        // dismisses it.
        dialog.setCanceledOnTouchOutside(false);

        // The panel is sized at 80% width and 30% height of the display, with casts truncating; a
        // 1080x1920 display gives 864x576.
        LinearLayout_Peldadex_Gifts_Get_Code.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.8), (int) (display.getHeight() * 0.3)));
        return this;
    }

    public PeldadexGiftGetCodeDialog setMsg(String msg) {
        tv_peldadex_draw_data.setText(msg);
        return this;
    }

    public PeldadexGiftGetCodeDialog setCode(String code) {
        tv_peldadex_draw.setText(code);
        return this;
    }

    //显示弹窗
    public void show() {
        dialog.show();
    }


    //复制
    public void onClickCopy(String code) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The code is placed as plain text, then a toast is shown from a string looked up by its
        // key name.
        clipboardManager.setText(code);
        ActivityTools.ToastGetStringShort("Peldadex_The_redeem_code_was_copied_successfully");
    }
}
