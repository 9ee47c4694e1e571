// Stand-in for Glide's RequestManager: starts a load of a file path, file:// or http(s) URL.
package com.bumptech.glide;

public class RequestManager {

    RequestManager() {
    }

    public RequestBuilder load(Object model) {
        return new RequestBuilder(model);
    }
}
