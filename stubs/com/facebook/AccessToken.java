// Stand-in for the Facebook SDK's AccessToken: the signed-in account's id and name, and the
// current token (the one of the last login, until LoginManager.logOut).
package com.facebook;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String userId;
    private final String name;

    public AccessToken(String userId, String name) {
        this.userId = userId;
        this.name = name;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    /** The account name the login screen gave; read by the Graph "me" request. */
    String getName() {
        return name;
    }
}
