/*
 * Constants shared through an interface: intent extra keys, numeric limits and request codes,
 * handler message ids, drawable ids, feature identifiers, and status codes, with related values
 * grouped in nested interfaces. SF_FOLDER_PATH is the only value computed at run time and needs
 * SafeMinor's context when it is first read.
 */
package com.elrolix.minor.util;

import com.elrolix.minor.R;
import com.elrolix.minor.core.SafeMinor;

public interface KeyValues {

    String EXTRA_USER_PROFILE = "extra_user_profile";
    /**
     * Built from SafeMinor.getContext() when KeyValues is first initialized, so the context must
     * already exist by then.
     */
    String SF_FOLDER_PATH = SafeMinor.getContext().getFilesDir() + "/SafeMinor";
    String EXTRA_LATITUDE = "map_lat";
    String EXTRA_LONGITUDE = "map_lag";
    String EXTRA_PLACE_NAME= "map_place_name";
    String EXTRA_MAP_RANGE = "map_range";
    String EXTRA_MAP_TITLE = "map_title";
    String EXTRA_GEOFENCE_ID= "geofence_placeId";
    String EXTRA_DATE_FORMATE = "dd MMM yyyy, hh:mm aaa";
    String EXTRA_GEOFENCE_OBJECT = "geofence_object";
    String EXTRA_LOCATION_OBJECT = "location_object";
    String EXTRA_ISFROMGEOFENCE = "isfromgeofence";
    String EXTRA_FEATURE_UNREAD_COUNT = "feature_unread_count";

    String EXTRA_CALLLOG_ITEM = "extra_call_item_obj";
    String EXTRA_SMS_ITEM = "extra_sms_item";
    String EXTRA_NUMBER = "extra_number";
    String EXTRA_READ_CALL = "extra_read_call";
    String EXTRA_READ_MESSAGES = "extra_read_messages";
    String EXTRA_MESSAGE_NAME = "extra_message_name";
    String EXTRA_ATTACHMENT_OBJECT = "extra_attachment_object";


    int MAX_VALUES = 10;
    int MAX_VALUES_HEADER = 5;
    /**
     * ErrorHandler.authenticateUser does not call the refresh listener when this is the request
     * code.
     */
    int INVALID = -1;
    int REQUEST_UPDATE_CALL = 4;
    int REQUEST_UPDATE_SMS = 3;

    /* REMOVED LOG*/
    String REMOVED = "REMOVED";
    String INSTALL = "INSTALL";

    interface HANDLER {
        public static final int NEW_ALERT_RECEIVED = 1;
        /**
         * ErrorHandler sends this to Config.registeredHandler after it stores the device list.
         */
        public static final int UPDATE_USERLIST_RECEIVED=2;
    }

    interface IMAGE_RESOURCES {
        public static final int RES_REMOVE_ITEM = R.drawable.ic_remove_circle;
        public static final int RES_ADD_ITEM = R.drawable.ic_add_circle;
    }

    interface FEATURES_ID {
        public static final String AppRequest = "apprequest";
        public static final String Geofence = "geofence";
        public static final String Task = "task";
        public static final String ScreenTime = "screentime";
        public static final String Scheduler = "Scheduler";
        public static final String Appusage = "appusage";
        public static final String AppusageReport = "appusagereport";
        public static final String CallLog = "CallLog";
        public static final String SMS = "SMS";
        public static final String Contact = "Contact";
        public static final String PhotoCapture= "PhotoCapture";
        public static final String CellID= "CellID";
        public static final String GPS = "GPS";

    }

    interface SETTING_STATUS {
        public static final int ENABLE = 1;
    }

    interface LOGIN_STATUS {
        /**
         * String codes that separate signing in from signing up.
         */
        public static final String LOGIN = "0";
        public static final String SIGNUP = "1";
    }

    interface IMAGE_SOURSE {
        public static final int PROFILE = 1;
        public static final int FEATURE = 2;
        public static final int APP = 3;
        public static final int WEBSITE = 4;
    }
    interface APP_STATUS{
        /**
         * Numeric string codes, separate from the word values REMOVED and INSTALL at the top
         * level.
         */
        public static final String REMOVED = "1";
        public static final String INSTALL = "2";
        public static final String USAGE = "3";
    }
}
