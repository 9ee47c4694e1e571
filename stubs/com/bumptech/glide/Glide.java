// Stand-in for Glide's entry point: Glide.with(context) gives the request manager that loads
// images into views.
package com.bumptech.glide;

import android.content.Context;

public final class Glide {

    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}
