package com.branovik.yizhiyin.data.entity;

/**
 * A place navigated to before. address is the key built by NavigationManager.buildAddress, and
 * count is how many times the place was chosen.
 */
public class HistoryAddress {

    public Long id;
    public String address;
    public int count;
    public double longitude;
    public double latitude;

    public HistoryAddress() {
    }

    public HistoryAddress(Long id, String address, int count, double longitude, double latitude) {
        this.id = id;
        this.address = address;
        this.count = count;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public int getCount() {
        return count;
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

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCount(int count) {
        this.count = count;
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
}
