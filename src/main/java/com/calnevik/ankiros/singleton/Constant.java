/*
 * Keeps every shared key and format string in one place, so a key written on one side, such as an
 * Intent extra or a preference, is read back under the same text on the other.
 */
package com.calnevik.ankiros.singleton;

/**
 * The app's constants: its fair, extra and broadcast keys, stored-preference keys, and the texts of
 * exported business cards (CSV and vCard).
 */
public class Constant {
    /** The fair this app guides; the backend stand-in's data holds it. */
    public static final long FAIR_ID = 1L;
    /** This app's id on the fair server, sent with the app's ratings. */
    public static final long APP_ID = 1L;

    // extras and broadcasts
    public static final String ACTIVITY_TITLE = "title";
    /**
     * Keys for Intent extras and local broadcasts; the sender and the receiver must use the same
     * constant.
     */
    public static final String BUNDLE_EVENT_OBJECT = "event";
    public static final String BUSINESS_CARD = "businessCard";
    public static final String BUSINESS_CARD_NEW_USER_ID = "businessCardNewUserId";
    public static final String BARCODE_TYPE = "barcodeType";
    public static final String INSERT_BUSINESS_CARD_FLAG = "insertBusinessCard";
    public static final String UPDATE_BUSINESS_CARD_LIST = "update_business_card_list";

    // formats
    public static final String UTF_8_CHARSET = "UTF-8";
    /**
     * Two-digit day and month and a four-digit year, separated by dots.
     */
    public static final String DATE_FORMAT_EVENT_DETAIL = "dd.MM.yyyy";
    /**
     * Goes between a start date and an end date.
     */
    public static final String DATE_SEPARATOR = " - ";
    /**
     * Matches one or more digits and nothing else when used with String.matches: "42" matches,
     * while "-4" and "" do not.
     */
    public static final String REGULAR_EXP_INT = "\\d+";
    public static final int QR_SQUARE_DIMEN = 500;

    // stored preferences
    public static final String SHARED_PREFERENCES_STRING = "ankiros";
    /**
     * Keys inside the preference file named by SHARED_PREFERENCES_STRING.
     */
    public static final String SHARED_PREFERENCES_USER_LOGGED_IN = "userLoggedIn";
    public static final String SHARED_PREFERENCES_USER_ID = "userId";
    /**
     * Default for reading SHARED_PREFERENCES_USER_ID, so -1 stands for no stored user.
     */
    public static final long SHARED_PREFERENCES_NO_USER_ID = -1L;
    public static final String SHARED_PREFERENCES_FIRST_NAME = "firstName";
    public static final String SHARED_PREFERENCES_LAST_NAME = "lastName";
    public static final String SHARED_PREFERENCES_PROFILE_PICTURE = "profilePicture";
    public static final String SHARED_PREFERENCES_JOB_TITLE = "jobTitle";
    public static final String SHARED_PREFERENCES_COMPANY = "company";
    public static final String SHARED_PREFERENCES_EMAIL_ADDRESS = "emailAddress";
    public static final String SHARED_PREFERENCES_PHONE_NUMBER = "phoneNumber";
    public static final String SHARED_PREFERENCES_TOKEN = "token";
    public static final String BUSINESS_CARD_KVKK_RESPONSE = "businessCardKvkkResponse";

    // shared files
    public static final String PROVIDER_EXT = ".fileprovider";
    /**
     * MIME types for sharing the exported files.
     */
    public static final String INTENT_TYPE_CSV = "text/csv";
    public static final String INTENT_TYPE_VCF = "text/x-vcard";
    /**
     * Each name and extension join into business_cards.csv and contact.vcf.
     */
    public static final String BUSINESS_CARD_TEMP_FILE_NAME = "business_cards";
    public static final String BUSINESS_CARD_TEMP_FILE_EXT = ".csv";
    public static final String CONTACT_TEMP_FILE_NAME = "contact";
    public static final String CONTACT_TEMP_FILE_EXT = ".vcf";

    // CSV header
    public static final String FIRST_NAME = "First name";
    /**
     * Header row titles of the exported CSV; PROFESSION holds the Title column.
     */
    public static final String LAST_NAME = "Last name";
    public static final String COMPANY = "Company";
    public static final String PROFESSION = "Title";
    public static final String EMAIL = "E-mail";
    public static final String PHONENUMBER = "Phone";
    public static final String ADDRESS = "Address";
    public static final String NOTES = "Notes";

    // vCard
    public static final String BEGIN_VCARD = "BEGIN:VCARD";
    /**
     * A vCard runs from BEGIN_VCARD through the VERSION line and one property line per value, each
     * a prefix plus its value, to END_VCARD, one item per line.
     */
    public static final String END_VCARD = "END:VCARD";
    public static final String VCARD_VERSION = "VERSION:3.0";
    public static final String VCARD_SEPARATOR = "\n";
    /**
     * N: is the structured name, whose first part is the family name; FN: is the whole formatted
     * name.
     */
    public static final String VCARD_LAST_NAME = "N:";
    public static final String VCARD_FIRST_NAME = "FN:";
    public static final String VCARD_COMPANY = "ORG:";
    public static final String VCARD_PROFESSION = "TITLE:";
    public static final String VCARD_EMAIL = "EMAIL:";
    public static final String VCARD_PHONENUMBER = "TEL:";
    public static final String VCARD_ADDRESS = "ADR:";
    public static final String VCARD_NOTES = "NOTE:";
}
