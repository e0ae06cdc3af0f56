package com.pridarix.jindouyun.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder for one product record: name, model, dimensions, origin, material, type,
 * period, address, mobile and the cities it applies to. Its City list and its Product_type field
 * are Serializable too (Product_type through Education). An instance can therefore be put into an
 * Intent or Bundle as a whole.
 */
public class ProductList implements Serializable {

    /**
     * A string here, unlike Member's int accountId.
     */
    private String id;
    private String product_name;
    private String model;
    /**
     * Width, height and depth are kept as strings, so no units or number format are checked here.
     */
    private String width;
    private String height;
    private String depth;
    private String producingArea;
    private String material;
    /**
     * Product_type extends Education, so it carries a string code and a display value.
     */
    private Product_type product_type;
    private String period;
    private String address;
    private String mobile;
    /**
     * City entries, each with an id, a name and a parent id.
     */
    private List<City> city;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getDepth() {
        return depth;
    }

    public void setDepth(String depth) {
        this.depth = depth;
    }

    public String getProducingArea() {
        return producingArea;
    }

    public void setProducingArea(String producingArea) {
        this.producingArea = producingArea;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public Product_type getProduct_type() {
        return product_type;
    }

    public void setProduct_type(Product_type product_type) {
        this.product_type = product_type;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public List<City> getCity() {
        return city;
    }

    public void setCity(List<City> city) {
        this.city = city;
    }
}
