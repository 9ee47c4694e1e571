package com.peldadex.sdk.bean;

/**
 * @desc Pay result handed to the game by SdkPaySuccess.
 */
public class PayInfo {
    /** result text **/
    private String msg;
    /** Google's order id of the purchase **/
    private String orderId;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        return "PayInfo{" +
                "msg='" + msg + '\'' +
                ", orderId='" + orderId + '\'' +
                '}';
    }
}
