/*
 * The SDK's gender values; None is its own value, distinct from a null field.
 */
package com.calnevik.sdk.pojo;

public enum Gender {
    None,
    Male,
    Female
}
