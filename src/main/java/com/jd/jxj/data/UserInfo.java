/*
 * Stores the signed-in user's account and shop details as an ActiveAndroid row in the UserInfo
 * table and maps shop fields from JSON through Jackson. Each column has the same name as its
 * field. The shop fields use other JSON names: dwShopId, sShopUrl, sShopLogo and sShopName map to
 * shopId, shopBanner, shopLogo and shopName, with the annotations repeated on the accessors so
 * reading and writing use the same names.
 */
package com.jd.jxj.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonProperty;

@Table(name = "UserInfo")
public class UserInfo extends Model {

    @Column(name = "cookieJson")
    private String cookieJson = null;//cookies 字符串

    /**
     * Login info is the cookieJson column under another name; it starts as null.
     */
    public String getLoginInfo() {
        return cookieJson;
    }

    public void setLoginInfo( String cookieJson ) {
        this.cookieJson = cookieJson;
    }

    @Column(name = "pin")
    private String pin = "";//登录用户名

    @Column(name = "a2")
    private String a2 = "";

    @Column(name = "wid")
    private long wid;

    @Column(name = "shopId")
    @JsonProperty("dwShopId")
    private long shopId;

    @Column(name = "type")
    private String type = "";
    @Column(name = "autologin")
    private int autologin;//自动登录
    @Column(name = "time")
    private long time;
    @Column(name = "pinType")
    private int pinType;
    /**
     * No accessor bears this field's name: getShopUrl and setShopUrl read and write it, and unlike
     * the other shop strings it starts as null.
     */
    @Column(name = "shopBanner")
    @JsonProperty("sShopUrl")
    private String shopBanner;
    @Column(name = "shopLogo")
    @JsonProperty("sShopLogo")
    private String shopLogo = "";

    @Column(name = "shopName")
    @JsonProperty("sShopName")
    private String shopName = "";

    public void setPinType(int pinType) {
        this.pinType = pinType;
    }

    public int getPinType() {
        return pinType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public long getWid() {
        return wid;
    }

    public void setWid(long wid) {
        this.wid = wid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setA2(String ptkey) {
        a2 = ptkey;
    }

    public String getA2() {
        return a2;
    }

    @JsonProperty("dwShopId")
    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    @JsonProperty("dwShopId")
    public long getShopId() {
        return shopId;
    }

    /**
     * Returns a one-line summary, e.g. "shopId=7, a2=x, pin=y".
     */
    public String describe() {
        return "shopId=" + shopId + ", a2=" + a2 + ", pin=" + pin;
    }

    @JsonProperty("sShopLogo")
    public String getShopLogo() {
        return shopLogo;
    }

    @JsonProperty("sShopLogo")
    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    @JsonProperty("sShopName")
    public String getShopName() {
        return shopName;
    }

    @JsonProperty("sShopName")
    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    @JsonProperty("sShopUrl")
    public String getShopUrl() {
        return shopBanner;
    }

    @JsonProperty("sShopUrl")
    public void setShopUrl(String shopBanner) {
        this.shopBanner = shopBanner;
    }
}
