/*
 * JSON model of a user sent by registerAppUser. @Key fields are written under their Java names,
 * and each setter returns this so a user can be built in one chain. Fields left null are omitted
 * from the JSON.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

/**
 * A user of an app, as the app registers it with the server.
 */
public final class AppUser extends GenericJson {

  /**
   * The app is written as a nested JSON object, not just its id.
   */
  @Key private App app;

  /**
   * DateTime is written as an RFC 3339 date-time string.
   */
  @Key private DateTime birthDate;

  @Key private String company;

  @Key private String contactPhone;

  @Key private String country;

  @Key private String department;

  @Key private String email;

  @Key private String firstName;

  @Key private String gender;

  @Key private String lastName;

  @Key private String phone;

  @Key private String uiLanguage;

  public AppUser setApp(App app) {
    this.app = app;
    return this;
  }

  public AppUser setBirthDate(DateTime birthDate) {
    this.birthDate = birthDate;
    return this;
  }

  public AppUser setCompany(String company) {
    this.company = company;
    return this;
  }

  public AppUser setContactPhone(String contactPhone) {
    this.contactPhone = contactPhone;
    return this;
  }

  public AppUser setCountry(String country) {
    this.country = country;
    return this;
  }

  public AppUser setDepartment(String department) {
    this.department = department;
    return this;
  }

  public AppUser setEmail(String email) {
    this.email = email;
    return this;
  }

  public AppUser setFirstName(String firstName) {
    this.firstName = firstName;
    return this;
  }

  public AppUser setGender(String gender) {
    this.gender = gender;
    return this;
  }

  public AppUser setLastName(String lastName) {
    this.lastName = lastName;
    return this;
  }

  public AppUser setPhone(String phone) {
    this.phone = phone;
    return this;
  }

  public AppUser setUiLanguage(String uiLanguage) {
    this.uiLanguage = uiLanguage;
    return this;
  }

  /**
   * clone and set narrow the library's return types to AppUser. set with a declared field name,
   * such as "email", writes that field, while any other name is kept as an extra JSON key.
   */
  @Override
  public AppUser clone() {
    return (AppUser) super.clone();
  }

  @Override
  public AppUser set(String fieldName, Object value) {
    return (AppUser) super.set(fieldName, value);
  }

}
