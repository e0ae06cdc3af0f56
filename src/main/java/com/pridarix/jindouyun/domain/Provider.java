/*
 * Plain data holder for one designer, supplier or developer entry, with a getter and setter pair
 * per field and no logic of its own. ProviderListAdapter reads the name, mobile, province, area,
 * business scope and style list to fill a row. It reads the account id to open the detail screen.
 */
package com.pridarix.jindouyun.domain;

import java.util.List;

//供应商，开发商，设计师数据
public class Provider {

    /**
     * Kept as an int; the adapter converts it to a string for the intent extras.
     */
    private int tAccountId;
    private String province;
    private String area;
    private String messageMobile;
    private String messageBucinesScope;
    /**
     * Each element's value is one style label; the adapter joins them with commas for designer
     * rows.
     */
    private List<BaseData> styleList;

    public List<BaseData> getStyleList() {
        return styleList;
    }

    public void setStyleList(List<BaseData> styleList) {
        this.styleList = styleList;
    }

    public String getMessageBucinesScope() {
        return messageBucinesScope;
    }

    public void setMessageBucinesScope(String messageBucinesScope) {
        this.messageBucinesScope = messageBucinesScope;
    }

    public String getMessageMobile() {
        return messageMobile;
    }

    public void setMessageMobile(String messageMobile) {
        this.messageMobile = messageMobile;
    }

    public int gettAccountId() {
        return tAccountId;
    }

    public void settAccountId(int tAccountId) {
        this.tAccountId = tAccountId;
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

    /**
     * Declared after the earlier accessors but part of the same record; the adapter reads
     * messageName for each row's title and passes it as the detail screen's title.
     */
    private String messageAvatar;
    private String messageName;

    public String getMessageAvatar() {
        return messageAvatar;
    }

    public void setMessageAvatar(String messageAvatar) {
        this.messageAvatar = messageAvatar;
    }

    public String getMessageName() {
        return messageName;
    }

    public void setMessageName(String messageName) {
        this.messageName = messageName;
    }
}
