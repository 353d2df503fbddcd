/*
 * Maps the JSON body of a login reply, read by Gson, onto plain String fields, one per key named
 * in @SerializedName. The getters and setters store and return values unchanged. Every field
 * carries @Expose, so all of them are kept even when Gson is set to skip fields without it. A key
 * missing from the JSON leaves its field null, and every value, including ids and numbers, is kept
 * as text.
 */
package com.calnevik.ankiros.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponse {
    @Expose
    @SerializedName("Ad")
    private String ad;
    @Expose
    @SerializedName("Soyad")
    private String soyad;
    @Expose
    @SerializedName("Firma")
    private String firma;
    @Expose
    @SerializedName("Ulke")
    private String ulke;
    @Expose
    @SerializedName("UlkeIso")
    private String ulkeIso;
    @Expose
    @SerializedName("Sehir")
    private String sehir;
    @Expose
    @SerializedName("Eposta")
    private String eposta;
    @Expose
    @SerializedName("Cep")
    private String cep;
    @Expose
    @SerializedName("Web")
    private String web;
    /**
     * Gson matches the key "Userid" exactly and case-sensitively, so "UserId" in the JSON would
     * leave this field null.
     */
    @Expose
    @SerializedName("Userid")
    private String userId;
    @Expose
    @SerializedName("KullaniciTipi")
    private String userType;
    /**
     * The hall arrives as text, the same type Stand uses for its hall name.
     */
    @Expose
    @SerializedName("SalonNo")
    private String hallName;
    @Expose
    @SerializedName("Unvan")
    private String jobTitle;
    /**
     * The keys avatar, passcode, barcodeno and barcodeimg are lowercase, unlike the others, and
     * must be sent in exactly that casing.
     */
    @Expose
    @SerializedName("avatar")
    private String profilePicUrl;
    @Expose
    @SerializedName("passcode")
    private String passcode;
    @Expose
    @SerializedName("Adres")
    private String address;
    /**
     * Kept as one String even though the key names several ids; splitting it is left to callers.
     */
    @Expose
    @SerializedName("OnerilenFirmaIdler")
    private String suggestedExhibitors;
    @Expose
    @SerializedName("barcodeno")
    private String barcodeNo;
    @Expose
    @SerializedName("barcodeimg")
    private String barcodeImg;

    /**
     * The accessors hold no logic: the setters accept null and overwrite without checks, and the
     * getters return whatever Gson or a setter stored.
     */
    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public String getSoyad() {
        return soyad;
    }

    public void setSoyad(String soyad) {
        this.soyad = soyad;
    }

    public String getFirma() {
        return firma;
    }

    public void setFirma(String firma) {
        this.firma = firma;
    }

    public String getUlke() {
        return ulke;
    }

    public void setUlke(String ulke) {
        this.ulke = ulke;
    }

    public String getUlkeIso() {
        return ulkeIso;
    }

    public void setUlkeIso(String ulkeIso) {
        this.ulkeIso = ulkeIso;
    }

    public String getSehir() {
        return sehir;
    }

    public void setSehir(String sehir) {
        this.sehir = sehir;
    }

    public String getEposta() {
        return eposta;
    }

    public void setEposta(String eposta) {
        this.eposta = eposta;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getHallName() {
        return hallName;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getPasscode() {
        return passcode;
    }

    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSuggestedExhibitors() {
        return suggestedExhibitors;
    }

    public void setSuggestedExhibitors(String suggestedExhibitors) {
        this.suggestedExhibitors = suggestedExhibitors;
    }

    public String getBarcodeNo() {
        return barcodeNo;
    }

    public void setBarcodeNo(String barcodeNo) {
        this.barcodeNo = barcodeNo;
    }

    public String getBarcodeImg() {
        return barcodeImg;
    }

    public void setBarcodeImg(String barcodeImg) {
        this.barcodeImg = barcodeImg;
    }
}
