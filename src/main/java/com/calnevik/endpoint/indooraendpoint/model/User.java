/*
 * JSON model of a user profile that the app both reads and builds. Most fields have chainable
 * setters that return this, so a profile can be filled in one expression. Fields without a setter
 * are still written through the inherited set(name, value). Fields without a getter can still be
 * read through get(name), because GenericJson resolves @Key fields by name as well as map keys.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * A fair visitor or exhibitor.
 */
public final class User extends GenericJson {

  @JsonString @Key private Long userId;

  @Key private String firstName;

  @Key private String lastName;

  @Key private String company;

  @Key private String profession;

  @Key private String email;

  @Key private String phoneNumber;

  @Key private String country;

  @Key private String city;

  /**
   * Plain text, unlike userId: no number conversion is applied to it.
   */
  @Key private String tuyapUserId;

  @Key private String userType;

  @Key private String profilePicUrl;

  @Key private String summary;

  @Key private String hallName;

  public Long getUserId() {
    return userId;
  }

  public String getFirstName() {
    return firstName;
  }

  /**
   * Each setter returns this, for example new User().setFirstName(a).setLastName(b).set("userId",
   * 1L).
   */
  public User setFirstName(String firstName) {
    this.firstName = firstName;
    return this;
  }

  public String getLastName() {
    return lastName;
  }

  public User setLastName(String lastName) {
    this.lastName = lastName;
    return this;
  }

  public String getCompany() {
    return company;
  }

  public User setCompany(String company) {
    this.company = company;
    return this;
  }

  public String getProfession() {
    return profession;
  }

  public User setProfession(String profession) {
    this.profession = profession;
    return this;
  }

  public String getEmail() {
    return email;
  }

  public User setEmail(String email) {
    this.email = email;
    return this;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public User setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
    return this;
  }

  /**
   * country, city and hallName have setters only. They still serialize and can be read back with
   * get("country") and the like.
   */
  public User setCountry(String country) {
    this.country = country;
    return this;
  }

  public User setCity(String city) {
    this.city = city;
    return this;
  }

  public String getTuyapUserId() {
    return tuyapUserId;
  }

  public User setTuyapUserId(String tuyapUserId) {
    this.tuyapUserId = tuyapUserId;
    return this;
  }

  public String getUserType() {
    return userType;
  }

  public User setUserType(String userType) {
    this.userType = userType;
    return this;
  }

  public String getProfilePicUrl() {
    return profilePicUrl;
  }

  public User setProfilePicUrl(String profilePicUrl) {
    this.profilePicUrl = profilePicUrl;
    return this;
  }

  public String getSummary() {
    return summary;
  }

  public User setSummary(String summary) {
    this.summary = summary;
    return this;
  }

  public User setHallName(String hallName) {
    this.hallName = hallName;
    return this;
  }

  @Override
  public User clone() {
    return (User) super.clone();
  }

  @Override
  public User set(String fieldName, Object value) {
    return (User) super.set(fieldName, value);
  }

}
