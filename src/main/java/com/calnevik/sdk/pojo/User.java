/*
 * Mutable profile that the app fills before registering a user. Only the id is fixed at
 * construction; every other field is null until its setter runs. The setters return void, so
 * unlike the endpoint's User model they cannot chain.
 */
package com.calnevik.sdk.pojo;

import java.util.Date;

/**
 * A user of the app, as the app registers it with the SDK.
 */
public class User {
    /**
     * Final and set only by the constructor, so a user's id cannot change after it is created.
     */
    private final String id;
    private String firstName;
    private String lastName;
    private String company;
    private String profession;
    private String email;
    private String phoneNumber;
    private String country;
    private String city;
    private Date birthDate;
    /**
     * Null until setGender; Gender.None is a separate, explicit value.
     */
    private Gender gender;

    public User(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }
}
