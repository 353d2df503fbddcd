/*
 * Mutable venue record whose fields are all null until set.
 */
package com.calnevik.sdk.pojo;

/**
 * A venue the app may use.
 */
public class Venue {
    /**
     * A boxed Long, so a venue without an id reads null, not 0.
     */
    private Long id;
    private String name;
    private String city;
    private String county;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }
}
