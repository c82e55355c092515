/*
 * Holds a traffic summary as strings: five counts plus a title and a value, each with an EN and an
 * AR field. getTitle picks the title variant from Utils.SELETED_LANGUAGE at call time, while the
 * value has no such selector.
 */
package com.garvinor.smartservices.models;

import com.garvinor.smartservices.util.Utils;

public class TrafficSummaryModel {

    /**
     * Package-private, so other classes in this package can read and write these fields without
     * the accessors. The Arabic title field is named tileAR.
     */
    String triesCount, vehiclesCount, accidentsCount, ticketsCount, licensesCount, titleEN, tileAR, valueEN, valueAR;

    public TrafficSummaryModel() {
    }

    /**
     * Sets only titleEN, valueEN and tileAR; valueAR and all counts stay null.
     */
    public TrafficSummaryModel(String titleEN, String valueEN, String tileAR) {
        this.titleEN = titleEN;
        this.valueEN = valueEN;
        this.tileAR = tileAR;
    }

    /**
     * Exactly "ar" returns tileAR and any other value returns titleEN.
     */
    public String getTitle() {
        return Utils.SELETED_LANGUAGE.equals("ar") ? getTitleAR() : getTitleEN();
    }

    public String getTitleEN() {
        return titleEN;
    }

    /**
     * Returns the same field as getTileAR.
     */
    public String getTitleAR() {
        return tileAR;
    }

    public void setTitleEN(String titleEN) {
        this.titleEN = titleEN;
    }

    public String getTileAR() {
        return tileAR;
    }

    public void setTileAR(String tileAR) {
        this.tileAR = tileAR;
    }

    public String getValueEN() {
        return valueEN;
    }

    public void setValueEN(String valueEN) {
        this.valueEN = valueEN;
    }

    public String getValueAR() {
        return valueAR;
    }

    public void setValueAR(String valueAR) {
        this.valueAR = valueAR;
    }

    public String getTriesCount() {
        return triesCount;
    }

    public void setTriesCount(String triesCount) {
        this.triesCount = triesCount;
    }

    public String getVehiclesCount() {
        return vehiclesCount;
    }

    public void setVehiclesCount(String vehiclesCount) {
        this.vehiclesCount = vehiclesCount;
    }

    public String getAccidentsCount() {
        return accidentsCount;
    }

    public void setAccidentsCount(String accidentsCount) {
        this.accidentsCount = accidentsCount;
    }

    public String getTicketsCount() {
        return ticketsCount;
    }

    public void setTicketsCount(String ticketsCount) {
        this.ticketsCount = ticketsCount;
    }

    public String getLicensesCount() {
        return licensesCount;
    }

    public void setLicensesCount(String licensesCount) {
        this.licensesCount = licensesCount;
    }
}
