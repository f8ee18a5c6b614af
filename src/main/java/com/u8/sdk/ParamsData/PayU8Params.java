/*
 * Carries one order's product, price, server, role, order and signing fields from the game to a
 * channel's pay call, as mutable properties without validation. Only some fields have getters:
 * product id and name, price, server id and name, role id and name, and ext. The rest can only be
 * set here.
 */
package com.u8.sdk.ParamsData;

/**
 * An order as the game hands it to the channel.
 */
public class PayU8Params {

    private String productId;
    private String productName;
    private String productDesc;
    private int tolal;
    /**
     * Unset int fields such as price stay 0 and unset strings stay null, so a reader cannot tell
     * an unset price from a price of 0.
     */
    private int price;
    private int ratio;
    private int buyNum;
    private int coinNum;
    /**
     * serverId is a String here but an int in UserExtraData, so moving it between the two needs a
     * conversion.
     */
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * roleLevel is an int here but a String in UserExtraData.
     */
    private int roleLevel;
    private String payNotifyUrl;
    private String vip;
    private String orderID;
    /**
     * extension and ext are separate fields: setting one does not change the other, and only ext
     * can be read back.
     */
    private String extension;
    private String platformId;
    private String gameAlias;
    private String partyName;
    private String ext;
    private String currency;
    private String orderTime;
    /**
     * Stored as given; nothing in this class computes or checks the sign.
     */
    private String sign;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setTolal(int tolal) {
        this.tolal = tolal;
    }

    public int getPrice() {
        return price;
    }

    /**
     * Any int is accepted, negative values included.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public void setGameAlias(String gameAlias) {
        this.gameAlias = gameAlias;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
