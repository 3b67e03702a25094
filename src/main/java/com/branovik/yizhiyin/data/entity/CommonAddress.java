package com.branovik.yizhiyin.data.entity;

/**
 * A named place the user navigates to often, such as "家" or "公司". A null address means the
 * place has not been set yet.
 */
public class CommonAddress {

    public Long id;
    public String name;
    public String address;
    public double longitude;
    public double latitude;

    public CommonAddress() {
    }

    /**
     * Leaves id null, for addresses created before they are stored.
     */
    public CommonAddress(String name, String address, double longitude, double latitude) {
        this.name = name;
        this.address = address;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public CommonAddress(Long id, String name, String address, double longitude, double latitude) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public Long getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }
}
