/*
 * Holds the data of one Google Pay purchase as five mutable string fields with plain getters and
 * setters: the purchase JSON, its signature, the Google order number and two payload strings. No
 * setter checks its argument, so any field can be null or empty. Nothing ties the fields to each
 * other, and callers fill and read them in any order.
 */
package com.peldadex.sdk.bean;

/**
 * @desc Only Google Pay Data Model Class
 **/
public class PayPreviewInfo {
    /**
     * json data
     */
    private String inapp_purchase_data;
    /**
     * sign data
     */
    private String inapp_data_signature;

    /**
     * Google provides interface for order number
     */
    private String google_orderId;

    /**
     * from Peldadex order details payload
     */
    private String payload;

    private String developerPayload;

    public String getInapp_purchase_data() {
        return inapp_purchase_data;
    }

    public void setInapp_purchase_data(String inapp_purchase_data) {
        this.inapp_purchase_data = inapp_purchase_data;
    }

    public String getInapp_data_signature() {
        return inapp_data_signature;
    }

    public void setInapp_data_signature(String inapp_data_signature) {
        this.inapp_data_signature = inapp_data_signature;
    }

    public String getGoogle_orderId() {
        return google_orderId;
    }

    public void setGoogle_orderId(String google_orderId) {
        this.google_orderId = google_orderId;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    @Override
    public String toString() {
        // Every value is wrapped in single quotes, so a null field prints as 'null' and cannot be
        // told apart from the text null. The output includes the full purchase data and signature.
        return "PayPreviewInfo{" +
                "inapp_purchase_data='" + inapp_purchase_data + '\'' +
                ", inapp_data_signature='" + inapp_data_signature + '\'' +
                ", google_orderId='" + google_orderId + '\'' +
                ", payload='" + payload + '\'' +
                ", developerPayload='" + developerPayload + '\'' +
                '}';
    }
}
