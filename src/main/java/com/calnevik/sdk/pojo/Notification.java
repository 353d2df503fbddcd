/*
 * Holds a notification's subject and body; the subject can be set but has no getter here.
 */
package com.calnevik.sdk.pojo;

/**
 * A notification the venue sends, in the device's language.
 */
public class Notification {
    private String subject;
    private String body;

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
