/*
 * Keeps the server endpoints as public static strings, each formed by appending a fixed path to
 * one of three base proxy addresses. Class initialization calls buildUrls once. After that,
 * changing a proxy field alone leaves the endpoints unchanged until buildUrls runs again. Because
 * every field is public and writable, a single endpoint can also be replaced directly, and a later
 * buildUrls call overwrites any endpoint it assigns.
 */
package com.peldadex.sdk.config;

/**
@desc URL API Config
 */
public class UrlConfig {

    /** 3sdk Url**/
    public static String  Proxy3sdk="https://sdk-proxy.example" ;
    /** login Url**/
    public static String  ProxyLogin="https://login-proxy.example" ;
    /** client  Url**/
    public static String  ProxycLient="https://client-proxy.example" ;

    /**
     * The endpoint fields from here on have no initializer. buildUrls sets them during class
     * initialization, so code outside this class only reads them after they are built.
     */
    public static String Visitlogin;

    public static String Visitorstatus;

    public static String Register;

    public static String Upgrade;

    public static String Smscode;

    public static String ChangePassword;

    public static String bindemail;

    public static String ForgotPassword;

    public static String xfunlogin;

    public static String FacebookLogin;

    public static String GoogleLogin;

    public static String GetUserInfo;

    public static String UpdateUserInfo;

    public static String UpdateThirdBind;

    public static String SaveImage;

    public static String Save;

    public static String Issue;

    public static String IssuePls;

    public static String CustomerService;

    public static String updateUrl;

    public static String GiftList;

    public static String GiftCode;

    public static String Ifregisted;

    public static String SuspenSwitch;

    public static String GetPackageIdByCountry;

    public static String Create;

    public static String Callback;

    /**
     * This is a fixed literal rather than a value derived from ProxycLient, so buildUrls never
     * touches it and it keeps this host after a proxy change; the same holds for ProcessReport.
     */
    public static String TestinfoReport="https://client-proxy.example/fire-service/ad/testinfoReport";

    public static String ProcessReport="https://client-proxy.example/fire-service/ad/processReport";

    public static String Login;

    static {
        // Runs after the field initializers above it, in textual order. Login has no initializer,
        // so the value buildUrls gives it stays; a field with an initializer declared below this
        // block would overwrite what buildUrls set.
        buildUrls();
    }

    /**
     * Builds every endpoint from the three proxies. Runs when the class loads and again from
     * PeldadexSdk.setProxy, so endpoints follow a changed proxy.
     */
    public static void buildUrls() {
        // Plain concatenation: the default ProxyLogin gives its host followed by
        // /fire-login/api/abroad/visitorlogin, and a base ending in a slash would yield a double
        // slash.
        Visitlogin = ProxyLogin+"/fire-login/api/abroad/visitorlogin";
        Visitorstatus = ProxyLogin+"/fire-login/api/abroad/visitorstatus";
        Register = ProxyLogin+"/fire-login/api/abroad/xfunregister";
        Upgrade = ProxyLogin+"/fire-login/api/abroad/bind";
        Smscode = ProxyLogin+"/fire-login/api/abroad/smscode";
        ChangePassword = ProxyLogin+"/fire-login/api/abroad/updatepassword";
        bindemail = ProxyLogin+"/fire-login/api/abroad/bindemail";
        ForgotPassword = ProxyLogin+"/fire-login/api/abroad/forgotpassword";
        xfunlogin = ProxyLogin+"/fire-login/api/abroad/xfunlogin";
        FacebookLogin = ProxyLogin+"/fire-login/api/abroad/facebookloginwithout";
        GoogleLogin = ProxyLogin+"/fire-login/api/abroad/googleplayloginwithout";
        GetUserInfo = ProxyLogin+"/fire-login/api/abroad/getUsersInfo";
        UpdateUserInfo = ProxyLogin+"/fire-login/api/abroad/updateUserInfo";
        UpdateThirdBind = ProxyLogin+"/fire-login/api/abroad/thirdBind";
        SaveImage = ProxycLient+"/fire-service/gmcc/image";
        Save = ProxycLient+"/fire-service/overseas/save";
        Issue = ProxycLient+"/fire-service/gmcc/issue";
        IssuePls = ProxycLient+"/fire-service/gmcc/issuePls";
        CustomerService = ProxycLient+"/fire-service/gmcc/customerService/abroad";
        updateUrl = ProxycLient+"/fire-service/gmcc/updateSwitch";
        GiftList = ProxycLient+"/fire-service/overseas/giftList";
        GiftCode = ProxycLient+"/fire-service/overseas/giftCode";
        // Ifregisted and GetPackageIdByCountry are built on ProxyLogin even though they sit among
        // the ProxycLient endpoints.
        Ifregisted = ProxyLogin+"/fire-login/api/abroad/ifregisted";
        SuspenSwitch = ProxycLient+"/fire-service/data/suspenSwitch";
        GetPackageIdByCountry = ProxyLogin+"/fire-login/api/abroad/getPackageIdAndroid";
        // Create, Callback and Login are the only endpoints built on Proxy3sdk.
        Create = Proxy3sdk+"/fire-3sdk/payment/create";
        Callback = Proxy3sdk+"/fire-3sdk/payment/callback/payWay/googleAnoNew";
        Login = Proxy3sdk+"/fire-3sdk/api/account/login";
    }

}
