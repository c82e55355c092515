/*
 * Mutable data holder for one news entry: int id, icon, English title, image and type id values,
 * plus a text type label and an Arabic title string. Three constructors take different amounts of
 * data, and any field a constructor skips keeps the Java default, 0 for ints and null for strings.
 * No constructor sets the Arabic title, so it stays null until its setter is called.
 */
package com.garvinor.models;

public class NewsModel {
    private int newsID, newsIcon, newsTitleEN, newsImage, newsTypeID;
    private String newsTitleAR, newsType;

    /**
     * Type id constants 1 to 5; the constructors store any int as newsTypeID without checking it
     * against these values.
     */
    public final static int NEWS_TYPE_FB = 1;
    public final static int NEWS_TYPE_TW = 2;
    public final static int NEWS_TYPE_INSTA = 3;
    public final static int NEWS_TYPE_YT = 4;
    public final static int NEWS_TYPE_BLOG = 5;

    public NewsModel(int newsID, int newsIcon, int newsTitleEN, int newsImage, String newsType, int newsTypeID) {
        this.newsID = newsID;
        this.newsIcon = newsIcon;
        this.newsTitleEN = newsTitleEN;
        this.newsImage = newsImage;
        this.newsType = newsType;
        this.newsTypeID = newsTypeID;
    }

    /**
     * Leaves newsID at 0, so every entry built this way shares that id until setNewsID is called.
     */
    public NewsModel(int newsIcon, int newsTitleEN, int newsImage, String newsType, int newsTypeID) {
        this.newsIcon = newsIcon;
        this.newsTitleEN = newsTitleEN;
        this.newsImage = newsImage;
        this.newsType = newsType;
        this.newsTypeID = newsTypeID;
    }

    /**
     * Leaves both newsID and newsTypeID at 0, and 0 matches none of the NEWS_TYPE constants above.
     */
    public NewsModel(int newsIcon, int newsTitleEN, int newsImage, String newsType) {
        this.newsIcon = newsIcon;
        this.newsTitleEN = newsTitleEN;
        this.newsImage = newsImage;
        this.newsType = newsType;
    }

    public int getNewsID() {
        return newsID;
    }

    public int getNewsIcon() {
        return newsIcon;
    }

    public int getNewsImage() {
        return newsImage;
    }

    public String getNewsTitleAR() {
        return newsTitleAR;
    }

    public int getNewsTitleEN() {
        return newsTitleEN;
    }

    public String getNewsType() {
        return newsType;
    }

    public int getNewsTypeID() {
        return newsTypeID;
    }

    public void setNewsID(int newsID) {
        this.newsID = newsID;
    }

    public void setNewsIcon(int newsIcon) {
        this.newsIcon = newsIcon;
    }

    public void setNewsImage(int newsImage) {
        this.newsImage = newsImage;
    }

    public void setNewsTitleAR(String newsTitleAR) {
        this.newsTitleAR = newsTitleAR;
    }

    public void setNewsTitleEN(int newsTitleEN) {
        this.newsTitleEN = newsTitleEN;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    public void setNewsTypeID(int newsTypeID) {
        this.newsTypeID = newsTypeID;
    }
}
