package com.calnevik.ankiros.model;

// adress, phone & fax (equal type)
// email
// web
// video
// cataloque, info
// and link. meaning web/video/cataloque have link AND info. the info is the display text,
// link would be the remote location
public enum ContactType {
    /**
     * Names are stored as text in Contact.typeRaw, so renaming a constant breaks lookup of stored
     * values.
     */
    ADDRESS,
    PHONE,
    FAX,
    EMAIL,
    WEB,
    VIDEO,
    CATALOGUE,
    INFO,
    COMPANY,
}
