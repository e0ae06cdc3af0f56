package com.pridarix.jindouyun.domain;

import java.util.List;

/**
 * Holds the login result for one member together with profile fields. LoginActivity copies
 * accountId, sessionId, memberType, mobile and complete into app preferences. InfoActivity later
 * reads the stored memberType, where 1, 2 and 3 select the designer, provider and developer
 * fragments.
 */
public class Member {

    /**
     * Converted to a string with String.valueOf when saved to preferences.
     */
    private int accountId;
    /**
     * Saved to preferences right after a successful login.
     */
    private String sessionId;
    /**
     * Only 1, 2 and 3 lead InfoActivity to show a profile fragment; any other value shows none.
     */
    private int memberType;
    private String mobile;
    /**
     * Saved by LoginActivity through setComplete.
     */
    private boolean complete;
    private String messageName;
    private String messageContact;
    private int messageSex;
    private String province;
    private String area;
    private List<String> messageBucinesScope;
    /**
     * Same BaseData code and value pairs that the style picker returns.
     */
    private List<BaseData> messageStyle;

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Named getComplete rather than isComplete, and LoginActivity calls it under that name.
     */
    public boolean getComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public String getMessageName() {
        return messageName;
    }

    public void setMessageName(String messageName) {
        this.messageName = messageName;
    }

    public String getMessageContact() {
        return messageContact;
    }

    public void setMessageContact(String messageContact) {
        this.messageContact = messageContact;
    }

    public int getMessageSex() {
        return messageSex;
    }

    public void setMessageSex(int messageSex) {
        this.messageSex = messageSex;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public List<String> getMessageBucinesScope() {
        return messageBucinesScope;
    }

    public void setMessageBucinesScope(List<String> messageBucinesScope) {
        this.messageBucinesScope = messageBucinesScope;
    }

    public List<BaseData> getMessageStyle() {
        return messageStyle;
    }

    public void setMessageStyle(List<BaseData> messageStyle) {
        this.messageStyle = messageStyle;
    }
}
