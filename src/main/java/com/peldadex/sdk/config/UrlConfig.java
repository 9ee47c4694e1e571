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

    public static String  Visitlogin = UrlConfig.ProxyLogin+"/fire-login/api/abroad/visitorlogin";

    public static String   Visitorstatus = UrlConfig.ProxyLogin+"/fire-login/api/abroad/visitorstatus";

    public static String   Register = UrlConfig.ProxyLogin+"/fire-login/api/abroad/xfunregister";

    public static String   Upgrade = UrlConfig.ProxyLogin+"/fire-login/api/abroad/bind";

    public static String   Smscode = UrlConfig.ProxyLogin+"/fire-login/api/abroad/smscode";

    public static String   ChangePassword = UrlConfig.ProxyLogin+"/fire-login/api/abroad/updatepassword";

    public static String   bindemail = UrlConfig.ProxyLogin+"/fire-login/api/abroad/bindemail";

    public static String   ForgotPassword = UrlConfig.ProxyLogin+"/fire-login/api/abroad/forgotpassword";

    public static String   xfunlogin = UrlConfig.ProxyLogin+"/fire-login/api/abroad/xfunlogin";

    public static String   FacebookLogin = UrlConfig.ProxyLogin+"/fire-login/api/abroad/facebookloginwithout";

    public static String   GoogleLogin = UrlConfig.ProxyLogin+"/fire-login/api/abroad/googleplayloginwithout";

    public static String   GetUserInfo = UrlConfig.ProxyLogin+"/fire-login/api/abroad/getUsersInfo";

    public static String   UpdateUserInfo = UrlConfig.ProxyLogin+"/fire-login/api/abroad/updateUserInfo";

    public static String   UpdateThirdBind = UrlConfig.ProxyLogin+"/fire-login/api/abroad/thirdBind";

    public static String   SaveImage = UrlConfig.ProxycLient+"/fire-service/gmcc/image";

    public static String   Save = UrlConfig.ProxycLient+"/fire-service/overseas/save";

    public static String   Issue = UrlConfig.ProxycLient+"/fire-service/gmcc/issue";

    public static String   IssuePls = UrlConfig.ProxycLient+"/fire-service/gmcc/issuePls";

    public static String   CustomerService = UrlConfig.ProxycLient+"/fire-service/gmcc/customerService/abroad";

    public static String   updateUrl = UrlConfig.ProxycLient+"/fire-service/gmcc/updateSwitch";

    public static String   GiftList = UrlConfig.ProxycLient+"/fire-service/overseas/giftList";

    public static String   GiftCode = UrlConfig.ProxycLient+"/fire-service/overseas/giftCode";

    public static String   Ifregisted = UrlConfig.ProxyLogin+"/fire-login/api/abroad/ifregisted";

    public static String   SuspenSwitch = UrlConfig.ProxycLient+"/fire-service/data/suspenSwitch";

    public static String   GetPackageIdByCountry = UrlConfig.ProxyLogin+"/fire-login/api/abroad/getPackageIdAndroid";

    public static String   Create = UrlConfig.Proxy3sdk+"/fire-3sdk/payment/create";

    public static String   Callback = UrlConfig.Proxy3sdk+"/fire-3sdk/payment/callback/payWay/googleAnoNew";

    /**
     * The host is written out here instead of taken from ProxycLient, so changing ProxycLient
     * moves neither this URL nor ProcessReport.
     */
    public static String TestinfoReport="https://client-proxy.example/fire-service/ad/testinfoReport";

    public static String ProcessReport="https://client-proxy.example/fire-service/ad/processReport";

    /**
     * This is built on Proxy3sdk, not ProxyLogin, unlike the other login endpoints.
     */
    public static String Login= UrlConfig.Proxy3sdk+"/fire-3sdk/api/account/login";

}
