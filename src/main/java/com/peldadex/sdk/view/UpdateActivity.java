/*
 * Shows a full-screen, see-through update prompt that the user cannot leave. The window is made
 * translucent on creation, and each resume replaces the alert, whose only button opens this app's
 * page in the store. The dialog cannot be cancelled and the back key is swallowed, so the store
 * button is the only way forward. A failed store launch puts the alert back.
 */
package com.peldadex.sdk.view;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.example.terabithiasdk.R;
import com.peldadex.sdk.utlis.ActivityTools;
import com.peldadex.sdk.utlis.PeldadexGetIDUtlis;

import java.lang.reflect.Method;

public class UpdateActivity extends Activity {
  /**
   * The alert shown last, or null before the first resume.
   */
  private AlertDialog dialog;

  @Override
  protected void onCreate(Bundle save) {
    super.onCreate(save);
    requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
    setContentView(R.layout.activity_update);
    translucentActivity(UpdateActivity.this);

  }

  /**
   * Makes the window see-through in two steps. First it sets a transparent background drawable,
   * then it calls the hidden Activity.convertToTranslucent by reflection with the activity's own
   * ActivityOptions. Any failure in the reflective steps is caught and printed, which leaves only
   * the transparent background in place.
   */
  private void translucentActivity(Activity activity) {
    try {
      //透明
      activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      activity.getWindow().getDecorView().setBackground(null);
      Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
      getActivityOptions.setAccessible(true);
      Object options = getActivityOptions.invoke(activity);
      //找到 convertToTranslucent 方法，该方法接受 TranslucentConversionListener 和 ActivityOptions这两个参数
      Class<?> cls[] = Activity.class.getDeclaredClasses();
      Class<?> translucentConversionListenerClazz = null;
      // If several nested classes match the name, the last one found is kept. If none matches, the
      // method lookup below throws and the catch takes it.
      for (Class<?> cl :
              cls) {
        if (cl.getSimpleName().contains("TranslucentConversionListener")) {
          translucentConversionListenerClazz = cl;
        }
      }
      Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);
      convertToTranslucent.setAccessible(true);
      // The listener argument is null, so no callback reports when the conversion finishes.
      convertToTranslucent.invoke(activity, null, options);
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  /**
   * The message and button text come from string resources looked up through the activity held by
   * ActivityTools, not through this one.
   */
  private void showAlertDialog() {
    // the one shown before this resume goes first, so they do not stack
    if (dialog != null) {
      dialog.dismiss();
    }
    dialog = new AlertDialog.Builder(this)
            .setMessage(ActivityTools.getActivity().getResources().getString(PeldadexGetIDUtlis.getStringId(ActivityTools.getActivity(),"Peldadex_Update_Setting")))
            .setPositiveButton(ActivityTools.getActivity().getResources().getString(PeldadexGetIDUtlis.getStringId(ActivityTools.getActivity(),"Peldadex_Update_Button")), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                ActivityTools.Log("打开商店");

                try {
                  Uri uri = Uri.parse("market://details?id=" + getPackageName());
                  Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                  intent.setPackage("com.android.vending");
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  // FLAG_ACTIVITY_NEW_TASK starts the store in its own task; this activity stays
                  // behind it and builds the alert again on its next resume.
                  startActivity(intent);

                } catch (Exception e) {
                  // no store to open: the alert comes back, so the screen is not left blank
                  showAlertDialog();
                }

              }
            })
            .show();
    // Set after show(), so that neither back nor a touch outside the alert can close it.
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    ActivityTools.Log("点击");
    // Back is consumed for both press and release, so it never reaches the activity and never
    // finishes it; all other keys go the normal way.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      return true;
    }
    return super.dispatchKeyEvent(event);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Runs on every resume, including the return from the store, so the prompt reappears each time
    // the screen comes back.
    showAlertDialog();


  }


}
