/*
 * Builds an exception report as a JSON object. Callers chain the fluent setters, each of which
 * returns this, to fill cause, code, type, message, module and stack trace before serialization.
 * The id, date and device fields have no setters, so they are filled only by parsing or by
 * set(name, value).
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

public final class ExceptionLog extends GenericJson {

  @Key private String cause;

  @Key private DateTime createdDate;

  @Key private String errorCode;

  /**
   * Read and written as a JSON string, e.g. 7L as "7".
   */
  @JsonString @Key private Long exceptionLogId;

  @Key private String exceptionType;

  @Key private String message;

  @JsonString @Key private Long mobileDeviceId;

  @Key private String module;

  @Key private String stackTrace;

  public ExceptionLog setCause(String cause) {
    this.cause = cause;
    return this;
  }

  public ExceptionLog setErrorCode(String errorCode) {
    this.errorCode = errorCode;
    return this;
  }

  public ExceptionLog setExceptionType(String exceptionType) {
    this.exceptionType = exceptionType;
    return this;
  }

  @Override
  public ExceptionLog clone() {
    return (ExceptionLog) super.clone();
  }

  public ExceptionLog setMessage(String message) {
    this.message = message;
    return this;
  }

  public ExceptionLog setModule(String module) {
    this.module = module;
    return this;
  }

  public ExceptionLog setStackTrace(String stackTrace) {
    this.stackTrace = stackTrace;
    return this;
  }

  @Override
  public ExceptionLog set(String fieldName, Object value) {
    return (ExceptionLog) super.set(fieldName, value);
  }
}
