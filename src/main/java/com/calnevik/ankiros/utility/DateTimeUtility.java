/*
 * Formats a date with the app's event-detail pattern from Constant. If formatting throws, it falls
 * back to Date.toString; a null date throws before that fallback.
 */
package com.calnevik.ankiros.utility;

import com.calnevik.ankiros.singleton.Constant;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtility {

    public static String getConvertedDate(Date date) {

        String convertedDate = date.toString();

        SimpleDateFormat sdf = new SimpleDateFormat(Constant.DATE_FORMAT_EVENT_DETAIL);

        try {

            convertedDate = sdf.format(date);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertedDate;
    }

}
