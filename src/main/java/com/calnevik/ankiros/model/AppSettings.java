/*
 * Holds six URL strings, for login, login by tag, login by barcode, e-badge, registration and
 * profile update, through plain getters and setters. Nothing is validated or defaulted, so each
 * getter returns null until its setter runs.
 */
package com.calnevik.ankiros.model;

public class AppSettings {

	private String loginUrl;
	private String loginTagUrl;
	private String loginBarcodeUrl;
	private String ebadgeUrl;
	private String registerUrl;
	private String updateProfileUrl;

	public String getUpdateProfileUrl() {
		return updateProfileUrl;
	}

	public void setUpdateProfileUrl(String updateprofileurl) {
		this.updateProfileUrl = updateprofileurl;
	}

	public String getRegisterUrl() {
		return registerUrl;
	}

	public void setRegisterUrl(String registerUrl) {
		this.registerUrl = registerUrl;
	}

	public String getEbadgeUrl() {
		return ebadgeUrl;
	}

	public void setEbadgeUrl(String ebadgeUrl) {
		this.ebadgeUrl = ebadgeUrl;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	public String getLoginTagUrl() {
		return loginTagUrl;
	}

	public void setLoginTagUrl(String loginTagUrl) {
		this.loginTagUrl = loginTagUrl;
	}

	public String getLoginBarcodeUrl() {
		return loginBarcodeUrl;
	}

	public void setLoginBarcodeUrl(String loginBarcodeUrl) {
		this.loginBarcodeUrl = loginBarcodeUrl;
	}
}
