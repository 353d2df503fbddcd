/*
 * JSON model of a card, used both as the PUT body of putBusinessCard and as the reply of the card
 * requests. It has getters only, so its fields are written through set by name.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * A business card one user collected from another at a fair.
 */
public final class BusinessCard extends GenericJson {

  /**
   * The id is sent as a JSON string and parsed back from one.
   */
  @JsonString @Key private Long businessCardId;

  @Key private User businessCardUser;

  @Key private String note;

  public Long getBusinessCardId() {
    return businessCardId;
  }

  public User getBusinessCardUser() {
    return businessCardUser;
  }

  public String getNote() {
    return note;
  }

  @Override
  public BusinessCard clone() {
    return (BusinessCard) super.clone();
  }

  @Override
  public BusinessCard set(String fieldName, Object value) {
    return (BusinessCard) super.set(fieldName, value);
  }

}
