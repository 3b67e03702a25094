package com.branovik.yizhiyin.bean;

/**
 * One place offered by a navigation search (title, address snippet and coordinates), shown as a
 * row the user can pick.
 */
public class NavigationSelection {
    public String title;
    public String snippet;
    public double longitude;
    public double latitude;

    public NavigationSelection(String title, String snippet, double longitude, double latitude) {
        this.title = title;
        this.snippet = snippet;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    @Override
    public String toString() {
        return "NavigationSelection{title=" + title + ", snippet=" + snippet + ", longitude="
                + longitude + ", latitude=" + latitude + "}";
    }
}
