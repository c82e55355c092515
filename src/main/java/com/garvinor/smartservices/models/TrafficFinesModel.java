/*
 * Holds one traffic fine record with every value, including amounts, rates and points, kept as a
 * String. Two constructors fill different subsets of fields and leave the rest null, so which
 * getters return data depends on how the object was built. getMaterialDec picks the Arabic or
 * English material description from Utils.SELETED_LANGUAGE at call time.
 */
package com.garvinor.smartservices.models;

import com.garvinor.smartservices.util.Utils;

public class TrafficFinesModel {

    /**
     * Amounts, discount rate, late charges and black points are text, so any arithmetic on them
     * needs parsing first.
     */
    private String blackPoints, materialsList, ticketTime, isWebPayable, vehicleOwnerTcfNo, totalAmount, driverTcfNo, discountRate, locationDescAr, lateCharges, ticketID, totalAmountAfterDiscount, locationDescEn, ticketType;
    /**
     * Filled only by the six-argument constructor or the setters; the fourteen-argument
     * constructor leaves both null.
     */
    private String materialEnglishDec, materialArabicDec;

    public TrafficFinesModel() {
    }


    /**
     * Sets fourteen fields in the order given; since all are Strings, swapped arguments compile
     * silently. Both material descriptions stay null, so getMaterialDec returns null for objects
     * built this way.
     */
    public TrafficFinesModel(String blackPoints, String materialsList, String ticketTime, String isWebPayable, String vehicleOwnerTcfNo, String totalAmount, String driverTcfNo, String discountRate, String locationDescAr, String lateCharges, String ticketID, String totalAmountAfterDiscount, String locationDescEn, String ticketType) {
        this.blackPoints = blackPoints;
        this.materialsList = materialsList;
        this.ticketTime = ticketTime;
        this.isWebPayable = isWebPayable;
        this.vehicleOwnerTcfNo = vehicleOwnerTcfNo;
        this.totalAmount = totalAmount;
        this.driverTcfNo = driverTcfNo;
        this.discountRate = discountRate;
        this.locationDescAr = locationDescAr;
        this.lateCharges = lateCharges;
        this.ticketID = ticketID;
        this.totalAmountAfterDiscount = totalAmountAfterDiscount;
        this.locationDescEn = locationDescEn;
        this.ticketType = ticketType;
    }

    /**
     * Sets only these six fields; the rest stay null, including locationDescAr, ticketID and
     * totalAmount, so their getters return null for objects built this way.
     */
    public TrafficFinesModel(String blackPoints, String ticketTime, String totalAmountAfterDiscount, String locationDescEn, String materialEnglishDec, String materialArabicDec) {
        this.blackPoints = blackPoints;
        this.ticketTime = ticketTime;
        this.totalAmountAfterDiscount = totalAmountAfterDiscount;
        this.locationDescEn = locationDescEn;
        this.materialEnglishDec = materialEnglishDec;
        this.materialArabicDec = materialArabicDec;
    }

    public String getBlackPoints() {
        return blackPoints;
    }

    public void setBlackPoints(String blackPoints) {
        this.blackPoints = blackPoints;
    }

    public String getMaterialsList() {
        return materialsList;
    }

    public void setMaterialsList(String materialsList) {
        this.materialsList = materialsList;
    }

    public String getTicketTime() {
        return ticketTime;
    }

    public void setTicketTime(String ticketTime) {
        this.ticketTime = ticketTime;
    }

    public String getIsWebPayable() {
        return isWebPayable;
    }

    public void setIsWebPayable(String isWebPayable) {
        this.isWebPayable = isWebPayable;
    }

    public String getVehicleOwnerTcfNo() {
        return vehicleOwnerTcfNo;
    }

    public void setVehicleOwnerTcfNo(String vehicleOwnerTcfNo) {
        this.vehicleOwnerTcfNo = vehicleOwnerTcfNo;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getDriverTcfNo() {
        return driverTcfNo;
    }

    public void setDriverTcfNo(String driverTcfNo) {
        this.driverTcfNo = driverTcfNo;
    }

    public String getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(String discountRate) {
        this.discountRate = discountRate;
    }

    public String getLocationDescAr() {
        return locationDescAr;
    }

    public void setLocationDescAr(String locationDescAr) {
        this.locationDescAr = locationDescAr;
    }

    public String getLateCharges() {
        return lateCharges;
    }

    public void setLateCharges(String lateCharges) {
        this.lateCharges = lateCharges;
    }

    public String getTicketID() {
        return ticketID;
    }

    public void setTicketID(String ticketID) {
        this.ticketID = ticketID;
    }

    public String getTotalAmountAfterDiscount() {
        return totalAmountAfterDiscount;
    }

    public void setTotalAmountAfterDiscount(String totalAmountAfterDiscount) {
        this.totalAmountAfterDiscount = totalAmountAfterDiscount;
    }

    public String getLocationDescEn() {
        return locationDescEn;
    }

    public void setLocationDescEn(String locationDescEn) {
        this.locationDescEn = locationDescEn;
    }

    public String getTicketType() {
        return ticketType;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    public String getMaterialEnglishDec() {
        return materialEnglishDec;
    }

    public void setMaterialEnglishDec(String materialEnglishDec) {
        this.materialEnglishDec = materialEnglishDec;
    }

    public String getMaterialArabicDec() {
        return materialArabicDec;
    }

    public void setMaterialArabicDec(String materialArabicDec) {
        this.materialArabicDec = materialArabicDec;
    }

    /**
     * Only the exact value "ar" selects materialArabicDec; "en" or any other value returns
     * materialEnglishDec. SELETED_LANGUAGE must be non-null because equals is called on it.
     */
    public String getMaterialDec() {
        return Utils.SELETED_LANGUAGE.equals("ar") ? getMaterialArabicDec() : getMaterialEnglishDec();
    }
}
