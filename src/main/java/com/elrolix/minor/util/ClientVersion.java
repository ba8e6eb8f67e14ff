/*
 * Parses a version string shaped like major.minor.release_date into numbers and a millisecond
 * timestamp, then answers feature questions by comparing that timestamp with fixed cutoffs. Fields
 * start with defaults, so null, empty or malformed input leaves some or all of them unchanged and
 * only logs the problem.
 */
package com.elrolix.minor.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClientVersion {

    public static void main(String[] args) {
    }

    /**
     * Shared parser for the date part, such as 31Mar12; the English locale lets month
     * abbreviations parse whatever the device language.
     */
    public static DateFormat formatter = new SimpleDateFormat("ddMMMyy", Locale.ENGLISH);
    public String mVersion = "1.0.17_31Mar12";
    public int mMajor = 1;
    public int mMinor = 0;
    public int mRelease = 19;
    public long mDate = 1333132200000L;

    public ClientVersion(String version) {
        if (null == version || version.isEmpty()) {
            LogWriter.info("ClientVersion Error : parsing [" + version + "] using [" + mVersion + "]");
        } else {
            mVersion = version;

            try {
                // For 1.0.17_31Mar12 the splits give 1.0.17 and 31Mar12, then 1, 0 and 17; a
                // missing part throws, and fields already set keep their new values.
                String[] arVerDtDivision = version.split("_");
                String[] arVerNosDivision = arVerDtDivision[0].split("\\.");

                mMajor = Integer.parseInt(arVerNosDivision[0]);
                mMinor = Integer.parseInt(arVerNosDivision[1]);
                mRelease = Integer.parseInt(arVerNosDivision[2]);

                if (arVerDtDivision[1].length() == 5) {
                    // date without year: try the "12" year first, fall back to "11" if that lies in the future
                    mDate = formatter.parse(arVerDtDivision[1] + "12").getTime();

                    if (mDate > System.currentTimeMillis()) {
                        mDate = formatter.parse(arVerDtDivision[1] + "11").getTime();
                    }
                } else {
                    mDate = formatter.parse(arVerDtDivision[1]).getTime();
                }
            } catch (Exception e) {
                LogWriter.err(e);
            }
        }
    }

    /**
     * Each check compares the build timestamp to a fixed cutoff: the first two hold for older
     * builds, the last two for newer ones.
     */
    public boolean isCallSupported() {
        return mDate < 1590258600000L;
    }

    public boolean isSMSSupported() {
        return mDate < 1539369000000L;
    }

    public boolean isScreenTimeSupported() {
        return mDate > 1578335400000L;
    }

    public boolean isTaskSupported() {
        return mDate > 1614537000000L;
    }


    @Override
    public String toString() {
        return " mVersion : [" + mVersion + "], mMajor : [" + mMajor + "], mMinor : [" + mMinor + "], mRelease : [" + mRelease + "], mDate : [" + mDate + "] mDate : ["
                + new Date(mDate) + "]";
    }
}
