/*
 * Mutable holder for one news item with six string fields: ID, type, title, time, image URL and
 * link. It is filled either by the six-argument constructor or by the empty constructor followed
 * by setters. Integer constants name five source kinds, but the class never checks newsType
 * against them.
 */
package com.garvinor.models;

public class SocialMediaNewsModel {

    private String newsID;
    /**
     * Held as a String while the NEWS_TYPE_ constants are int, so comparing the two needs a
     * conversion; for example, the string "2" parsed to an int matches NEWS_TYPE_TW.
     */
    private String newsType;
    private String newsTitle;
    private String newsTime;
    private String newsImageURL;
    private String newsURL;

    /**
     * The type codes run from 1 to 5, one per source.
     */
    public static final int NEWS_TYPE_FB = 1;
    public static final int NEWS_TYPE_TW = 2;
    public static final int NEWS_TYPE_INSTA = 3;
    public static final int NEWS_TYPE_YT = 4;
    public static final int NEWS_TYPE_BLOG = 5;

    /**
     * Leaves every field null until the matching setter is called.
     */
    public SocialMediaNewsModel() {
    }

    public String getNewsID() {
        return newsID;
    }

    public String getNewsImageURL() {
        return newsImageURL;
    }

    public String getNewsTime() {
        return newsTime;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public String getNewsType() {
        return newsType;
    }

    public String getNewsURL() {
        return newsURL;
    }

    public void setNewsID(String newsID) {
        this.newsID = newsID;
    }

    public void setNewsImageURL(String newsImageURL) {
        this.newsImageURL = newsImageURL;
    }

    public void setNewsTime(String newsTime) {
        this.newsTime = newsTime;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    public void setNewsURL(String newsURL) {
        this.newsURL = newsURL;
    }

    /**
     * The parameter order matches the field order: ID, type, title, time, image URL, then link.
     */
    public SocialMediaNewsModel(String newsID, String newsType, String newsTitle, String newsTime, String newsImageURL, String newsURL) {
        this.newsID = newsID;
        this.newsType = newsType;
        this.newsTitle = newsTitle;
        this.newsTime = newsTime;
        this.newsImageURL = newsImageURL;
        this.newsURL = newsURL;
    }
}
