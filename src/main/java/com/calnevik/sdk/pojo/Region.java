/*
 * Immutable pair of id and code. Either may be null, and the constructor does not check that at
 * least one is given.
 */
package com.calnevik.sdk.pojo;

/**
 * A region of a venue (a room, a stand, a facility), known by its id or, failing that, its code.
 */
public class Region {
    private final Long id;
    private final String code;

    public Region(Long id, String code) {
        this.id = id;
        this.code = code;
    }

    public Long getId() {
        return id;
    }

    public String getCode() {
        return code;
    }
}
