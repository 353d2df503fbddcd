/*
 * Carries a string error code with its own message field so callers can branch on the code. The
 * wrapping constructor turns any exception into one: an existing one keeps its code, message and
 * stack trace, and any other gets the Unknown code with its message.
 */
package com.calnevik.core.exception;

public class CalnevikCoreException extends java.lang.Exception {
    /**
     * Both default to empty, so the code-only constructor leaves the message as "".
     */
    private String code = "";
    private String message = "";

    public CalnevikCoreException(Exception e) {
        if (e == null) {
            this.code = CalnevikCoreExceptionCode.Unknown;
            this.message = CalnevikCoreExceptionCode.NullException;
        } else if (e instanceof CalnevikCoreException) {
            this.code = ((CalnevikCoreException) e).getCode();
            this.message = ((CalnevikCoreException) e).getMessage();
            this.setStackTrace(e.getStackTrace());
        } else {
            this.code = CalnevikCoreExceptionCode.Unknown;
            this.message = e.getMessage();
            this.setStackTrace(e.getStackTrace());
        }
    }

    public CalnevikCoreException(String code) {
        this.code = code;
    }

    public CalnevikCoreException(String code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * True only when the message contains "Unable to resolve host"; a null exception or a null
     * message gives false.
     */
    static public boolean isConnectivityException(Exception e) {
        java.lang.Exception ex = e;
        if ((ex != null) &&
                (ex.getMessage() != null) &&
                (ex.getMessage().contains("Unable to resolve host"))) {
            return true;
        }
        return false;
    }

    public String getCode() {
        return this.code;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
