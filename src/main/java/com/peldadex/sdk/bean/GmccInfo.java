package com.peldadex.sdk.bean;

/**
 * @desc One entry of a gmcc answer: the update check (version, ifupdate), a customer-service
 * setting (pramKey, value) or the package id for the player's country (packageId).
 */
public class GmccInfo {
    /** newest version code on the server **/
    private String version;
    /** "1" when the update is switched on **/
    private String ifupdate;
    /** setting key: "2" mail, "3" forum url, "4" Facebook url **/
    private String pramKey;
    /** setting value **/
    private String value;
    /** package id for the country **/
    private String packageId;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getIfupdate() {
        return ifupdate;
    }

    public void setIfupdate(String ifupdate) {
        this.ifupdate = ifupdate;
    }

    public String getPramKey() {
        return pramKey;
    }

    public void setPramKey(String pramKey) {
        this.pramKey = pramKey;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    @Override
    public String toString() {
        return "GmccInfo{" +
                "version='" + version + '\'' +
                ", ifupdate='" + ifupdate + '\'' +
                ", pramKey='" + pramKey + '\'' +
                ", value='" + value + '\'' +
                ", packageId='" + packageId + '\'' +
                '}';
    }
}
