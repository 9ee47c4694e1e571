package com.peldadex.sdk.config;

/**
@desc Global common constant config
 */
public class Constant {

    /** Player and server names **/
    public static String playerName;
    public static String serverName;

    public static String version = "1.0.0";

    /** Whether print log to console **/
    public static Boolean isPrintLog = false;

    /** Screen Orientation **/
    public static boolean ScreenOrientation = false;

    /** is Switch Login **/
    public static boolean isSwitchLogin = false;
    public static String PeldadexConfig = "PeldadexConfig.ini";
    /** The request parameters are the current App id, app key **/
    public static String AppId = "";
    /**
     * Ids and keys start as empty strings, not null, so string operations on them do not fail
     * before they are assigned.
     */
    public static String AppKey = "";

    /**
     * This is boxed like isPrintLog, so assigning null makes any read that unboxes it throw a
     * NullPointerException.
     */
    public static Boolean isGuestFlag = false;

    public static String PackageId = "";


    public static String SdkId = "";
    /** Google Publish Key **/
    public static String GooglePayPublicKey = "";
    /** Peldadex  Pay Public Key **/
    public static String PeldadexPayPublicKey = "";

    public static String AppsFlyerDevKey = "";
    /** save openid after login and check **/
    public static String OpenId = "";

    /** save uid after check**/
    public static String Uid = "";

    /** click upgrade button sign**/
    public static boolean isClickUpgrade = false;

    /** userName Bind Info **/
    public static String usernameBindStatus = "";

    /**
     * Every field here is static and non-final, so one assignment changes the value seen by every
     * caller in the process.
     */
    public static String Name = "";
    public static String AccountType = "";
    public static String Email = "";
    public static String FacebookUrl = "";
    public static String PeldadexUrl = "";

    /** Google Login code 10001**/
    public static int GOOGLE_LOGIN_CODE = 10001;

    /** Choose photo request code 10002**/
    public static int CHOOSE_PHOTO_CODE = 10002;

    /** System Permission Request code **/
    public static int CHOOSE_PERMISSION = 10003;

    /** GooglePay Requst code**/
    public static int CHOOSE_GOOGLEPAY = 10004;

    /** BindGoogle Requst code**/
    public static int GOOGLE_BIND_CODE = 10005;

}
