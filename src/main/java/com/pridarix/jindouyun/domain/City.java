package com.pridarix.jindouyun.domain;

import java.io.Serializable;

/**
 * Serializable city entry with its id, display name and parent id, as delivered by the area picker
 * to InfoActivity's onCitySelected.
 */
public class City implements Serializable {

    private int cityId;
    private String cityName;
    private int parentId;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }
}
