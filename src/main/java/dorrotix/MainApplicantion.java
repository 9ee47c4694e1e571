/*
 * Application class built on the SDK's application base; attaching the base context only delegates
 * to the superclass.
 */
package dorrotix;

import android.content.Context;

import com.peldadex.sdk.PeldadexApplication;

public class MainApplicantion extends PeldadexApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
