package org.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Converts dates between the server's "yyyy-MM-dd" and the screens' "dd-MM-yyyy" and names.
 */
public class ConvertDate {

    /**
     * Parses date with the from pattern and formats it with the to pattern. Text after the date,
     * such as a time, is ignored. Null gives ""; text that does not parse is returned unchanged.
     */
    private static String convert(String date, String from, String to) {
        if (date == null)
            return "";
        try {
            Date d = new SimpleDateFormat(from, Locale.ENGLISH).parse(date);
            return new SimpleDateFormat(to, Locale.ENGLISH).format(d);
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * "5-3-2024" gives "05-03-2024".
     */
    public static String sameDMY(String dmy) {
        return convert(dmy, "d-M-yyyy", "dd-MM-yyyy");
    }

    /**
     * "5-3-2024" gives "2024-03-05".
     */
    public static String ddTOyy2(String dmy) {
        return convert(dmy, "d-M-yyyy", "yyyy-MM-dd");
    }

    /**
     * "2024-03-05" or "2024-03-05 10:30:00" gives "05-03-2024".
     */
    public static String yyTOdd2(String ymd) {
        return convert(ymd, "yyyy-M-d", "dd-MM-yyyy");
    }

    /**
     * The same display form as yyTOdd2, for event dates.
     */
    public static String yy2ddmmyy(String ymd) {
        return convert(ymd, "yyyy-M-d", "dd-MM-yyyy");
    }

    /**
     * "2024-03-05" gives "05".
     */
    public static String yy2DD(String ymd) {
        return convert(ymd, "yyyy-M-d", "dd");
    }

    /**
     * "2024-03-05" gives "Mar 2024".
     */
    public static String yy2mmmyy(String ymd) {
        return convert(ymd, "yyyy-M-d", "MMM yyyy");
    }

    /**
     * "01-3-2024" gives "Mar 2024". A two-digit year is read as 20xx or 19xx.
     */
    public static String dmy2mmmyy(String dmy) {
        return convert(dmy, "d-M-yy", "MMM yyyy");
    }

    /**
     * "2024-3-01" gives "March".
     */
    public static String getMonthFromYMD(String ymd) {
        return convert(ymd, "yyyy-M-d", "MMMM");
    }

    /**
     * "2024-03-5" gives "2024-03-05", the form getDateToYMD and ddTOyy2 give.
     */
    public static String sameYMD(String ymd) {
        return convert(ymd, "yyyy-M-d", "yyyy-MM-dd");
    }

    /**
     * "2024-03-05" gives "2024-03".
     */
    public static String YMDToYM(String ymd) {
        return convert(ymd, "yyyy-M-d", "yyyy-MM");
    }

    /**
     * Short English day name: "2024-03-05" gives "Tue".
     */
    public static String GetDayInString2(String ymd) {
        return convert(ymd, "yyyy-M-d", "EEE");
    }

    /**
     * "2024-03-05" gives "05".
     */
    public static String getDayFromYMD(String ymd) {
        return convert(ymd, "yyyy-M-d", "dd");
    }

    /**
     * The number of days in the date's month as digits only: "2024-02-10" gives "29". Text that
     * does not parse gives "0".
     */
    public static String lastDate(String ymd) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH).parse(ymd));
            return "" + calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
            return "0";
        }
    }

    public static String getDateToYMD(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);
    }

    public static String getDateToDMY(Date date) {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(date);
    }

    /**
     * Today as "dd-MM-yyyy".
     */
    public static String getCurrendDate() {
        return getDateToDMY(new Date());
    }

    public static String getCurrentYear() {
        return new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date());
    }

    /**
     * Parses "dd-MM-yyyy hh:mm a", e.g. "05-03-2024 10:00 AM"; null when the text does not parse.
     */
    public static Date getDateToDMYHM(String dmyhm) {
        try {
            return new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH).parse(dmyhm);
        } catch (Exception e) {
            return null;
        }
    }
}
