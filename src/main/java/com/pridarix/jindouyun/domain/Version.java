package com.pridarix.jindouyun.domain;


/**
 * Plain holder for app version info: a name, a version string, a download url, an update flag and
 * detail text. Every field is a String, so comparing versions or testing the update flag means
 * parsing these values first.
 */
public class Version {

    private String name;
    private String version;
    private String url;
    /**
     * Kept as a String, not a boolean.
     */
    private String isUpdate;
    private String detail;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
