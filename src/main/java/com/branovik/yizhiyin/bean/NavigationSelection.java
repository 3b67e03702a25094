package com.branovik.yizhiyin.bean;

/**
 * One candidate destination of the chat page's selection list: a place's title, its address line
 * (snippet) and its position.
 */
public class NavigationSelection {
    public String title;
    public String snippet;
    public double longitude;
    public double latitude;

    /**
     * Longitude comes before latitude here. Values are stored as given, with no check of range or
     * null.
     */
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
        return "NavigationSelection{title=" + title + ", snippet=" + snippet
                + ", longitude=" + longitude + ", latitude=" + latitude + "}";
    }
}
