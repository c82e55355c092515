package com.garvinor.smartservices.models.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Attributes Class
 * All user Attributes information is stored here.
 */
public class Attributes {

    /**
     * Gson fills each field only from the exact JSON key in its SerializedName. The Java name can
     * be changed freely, but editing the key string stops that value from being read. Keys not
     * matched by any field are dropped.
     */
    @SerializedName("OTP")
    @Expose
    private Integer oTP;
    @SerializedName("eid")
    @Expose
    private String eid;
    @SerializedName("nameAr")
    @Expose
    private String nameAr;
    /**
     * "mail", "email" and "echannelEmail" are three distinct keys. Each getter returns only the
     * value sent under its own key.
     */
    @SerializedName("mail")
    @Expose
    private String mail;
    @SerializedName("userDevices")
    @Expose
    private String userDevices;
    @SerializedName("nameEn")
    @Expose
    private String nameEn;
    @SerializedName("fullNameEn")
    @Expose
    private String fullNameEn;
    /**
     * This is a Boolean, so it is null when the key is missing. Writing if (getLoggedIn()) would
     * throw NullPointerException in that case.
     */
    @SerializedName("loggedIn")
    @Expose
    private Boolean loggedIn;
    @SerializedName("userLoginType")
    @Expose
    private String userLoginType;
    @SerializedName("userLanguage")
    @Expose
    private String userLanguage;
    @SerializedName("uid")
    @Expose
    private String uid;
    /**
     * The JSON key uses an underscore while the Java name is camel case. Matching relies on the
     * annotation, not on the field name.
     */
    @SerializedName("country_code")
    @Expose
    private String countryCode;
    /**
     * The value is held as text. A JSON true arrives as the string "true", so callers compare
     * strings instead of testing a boolean.
     */
    @SerializedName("emailVerified")
    @Expose
    private String emailVerified;
    @SerializedName("opt")
    @Expose
    private Integer opt;
    @SerializedName("chatToken")
    @Expose
    private String chatToken;
    @SerializedName("emailFlag")
    @Expose
    private String emailFlag;
    @SerializedName("echannelEmail")
    @Expose
    private String echannelEmail;
    @SerializedName("unifiedId")
    @Expose
    private String unifiedId;
    @SerializedName("fullNameArabic")
    @Expose
    private String fullNameArabic;
    /**
     * This is a nested object, parsed into TrafficProfile. It is null when the response has no
     * "trafficProfile" key.
     */
    @SerializedName("trafficProfile")
    @Expose
    private TrafficProfile trafficProfile;
    @SerializedName("companyTrafficServices")
    @Expose
    private String companyTrafficServices;
    /**
     * The key is the upper-case "TRA_SP_ID". Case must match exactly for Gson to bind it.
     */
    @SerializedName("TRA_SP_ID")
    @Expose
    private String tRASPID;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("userHash")
    @Expose
    private String userHash;
    @SerializedName("phone_number")
    @Expose
    private String phoneNumber;

    /**
     * @return The eid
     */
    public String getEid() {
        return eid;
    }

    /**
     * @param eid The eid
     */
    public void setEid(String eid) {
        this.eid = eid;
    }

    /**
     * @return The nameAr
     */
    public String getNameAr() {
        return nameAr;
    }

    /**
     * @param nameAr The nameAr
     */
    public void setNameAr(String nameAr) {
        this.nameAr = nameAr;
    }

    /**
     * @return The mail
     */
    public String getMail() {
        return mail;
    }

    /**
     * @param mail The mail
     */
    public void setMail(String mail) {
        this.mail = mail;
    }

    /**
     * @return The userDevices
     */
    public String getUserDevices() {
        return userDevices;
    }

    /**
     * @param userDevices The userDevices
     */
    public void setUserDevices(String userDevices) {
        this.userDevices = userDevices;
    }

    /**
     * @return The oTP
     */
    public Integer getOTP() {
        return oTP;
    }

    /**
     * @param oTP The OTP
     */
    public void setOTP(Integer oTP) {
        this.oTP = oTP;
    }

    /**
     * @return The nameEn
     */
    public String getNameEn() {
        return nameEn;
    }

    /**
     * @param nameEn The nameEn
     */
    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    /**
     * @return The fullNameEn
     */
    public String getFullNameEn() {
        return fullNameEn;
    }

    /**
     * @param fullNameEn The fullNameEn
     */
    public void setFullNameEn(String fullNameEn) {
        this.fullNameEn = fullNameEn;
    }

    /**
     * @return The userLoginType
     */
    public String getUserLoginType() {
        return userLoginType;
    }

    /**
     * @param userLoginType The userLoginType
     */
    public void setUserLoginType(String userLoginType) {
        this.userLoginType = userLoginType;
    }

    /**
     * @return The userLanguage
     */
    public String getUserLanguage() {
        return userLanguage;
    }

    /**
     * @param userLanguage The userLanguage
     */
    public void setUserLanguage(String userLanguage) {
        this.userLanguage = userLanguage;
    }

    /**
     * @return The uid
     */
    public String getUid() {
        return uid;
    }

    /**
     * @param uid The uid
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * @return The countryCode
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * @param countryCode The country_code
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * @return The emailVerified
     */
    public String getEmailVerified() {
        return emailVerified;
    }

    /**
     * @param emailVerified The emailVerified
     */
    public void setEmailVerified(String emailVerified) {
        this.emailVerified = emailVerified;
    }

    /**
     * @return The opt
     */
    public Integer getOpt() {
        return opt;
    }

    /**
     * @param opt The opt
     */
    public void setOpt(Integer opt) {
        this.opt = opt;
    }

    /**
     * @return The chatToken
     */
    public String getChatToken() {
        return chatToken;
    }

    /**
     * @param chatToken The chatToken
     */
    public void setChatToken(String chatToken) {
        this.chatToken = chatToken;
    }

    /**
     * @return The emailFlag
     */
    public String getEmailFlag() {
        return emailFlag;
    }

    /**
     * @param emailFlag The emailFlag
     */
    public void setEmailFlag(String emailFlag) {
        this.emailFlag = emailFlag;
    }

    /**
     * @return The echannelEmail
     */
    public String getEchannelEmail() {
        return echannelEmail;
    }

    /**
     * @param echannelEmail The echannelEmail
     */
    public void setEchannelEmail(String echannelEmail) {
        this.echannelEmail = echannelEmail;
    }

    /**
     * @return The unifiedId
     */
    public String getUnifiedId() {
        return unifiedId;
    }

    /**
     * @param unifiedId The unifiedId
     */
    public void setUnifiedId(String unifiedId) {
        this.unifiedId = unifiedId;
    }

    /**
     * @return The fullNameArabic
     */
    public String getFullNameArabic() {
        return fullNameArabic;
    }

    /**
     * @param fullNameArabic The fullNameArabic
     */
    public void setFullNameArabic(String fullNameArabic) {
        this.fullNameArabic = fullNameArabic;
    }

    /**
     * @return The loggedIn
     */
    public Boolean getLoggedIn() {
        // May return null, which is neither true nor false.
        return loggedIn;
    }

    /**
     * @param loggedIn The loggedIn
     */
    public void setLoggedIn(Boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * @return The companyTrafficServices
     */
    public String getCompanyTrafficServices() {
        return companyTrafficServices;
    }

    /**
     * @param companyTrafficServices The companyTrafficServices
     */
    public void setCompanyTrafficServices(String companyTrafficServices) {
        this.companyTrafficServices = companyTrafficServices;
    }

    /**
     * @return The phoneNumber
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * @param phoneNumber The phone_number
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * @return The trafficProfile
     */
    public TrafficProfile getTrafficProfile() {
        return trafficProfile;
    }

    /**
     * @param trafficProfile The trafficProfile
     */
    public void setTrafficProfile(TrafficProfile trafficProfile) {
        this.trafficProfile = trafficProfile;
    }

    /**
     * @return The tRASPID
     */
    public String getTRASPID() {
        return tRASPID;
    }

    /**
     * @param tRASPID The TRA_SP_ID
     */
    public void setTRASPID(String tRASPID) {
        this.tRASPID = tRASPID;
    }

    /**
     * @return The email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @param email The email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @return The userHash
     */
    public String getUserHash() {
        return userHash;
    }

    /**
     * @param userHash The userHash
     */
    public void setUserHash(String userHash) {
        this.userHash = userHash;
    }

}
