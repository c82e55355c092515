/*
 * Mutable holder for a company record whose four values are set together by the constructor and
 * can then be read or replaced one at a time through getters and setters.
 */
package com.garvinor.models;

public class CompanyModel {
    /**
     * All four values are plain ints, so the name and expiry date are stored exactly as passed,
     * with no parsing or validation.
     */
    private int companyID,companyName, companyExpiryDate, companyNumber;
    private int companySerialNumber;

    /**
     * The argument order is ID, name, expiry date, then number; since all four are int, swapped
     * arguments still compile.
     */
    public CompanyModel(int companyID, int companyName, int companyExpiryDate, int companyNumber) {
        this.companyID = companyID;
        this.companyName = companyName;
        this.companyExpiryDate = companyExpiryDate;
        this.companyNumber = companyNumber;
    }

    public int getCompanyExpiryDate() {
        return companyExpiryDate;
    }

    public int getCompanyID() {
        return companyID;
    }

    public int getCompanyName() {
        return companyName;
    }

    public int getCompanyNumber() {
        return companyNumber;
    }

    public void setCompanyExpiryDate(int companyExpiryDate) {
        this.companyExpiryDate = companyExpiryDate;
    }

    public void setCompanyID(int companyID) {
        this.companyID = companyID;
    }

    public void setCompanyName(int companyName) {
        this.companyName = companyName;
    }

    public void setCompanyNumber(int companyNumber) {
        this.companyNumber = companyNumber;
    }
}
