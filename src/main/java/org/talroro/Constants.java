/*
 * Holds action name strings under ACTION and a notification id under NOTIFICATION_ID as shared
 * static constants.
 */
package org.talroro;

public class Constants {

    public interface ACTION {
        public static String MAIN_ACTION = "com.action.main";
        public static String NEXT_ACTION = "com.action.next";
        public static String PREV_ACTION = "com.action.prev";
        public static String PAUSE_ACTION = "com.action.pause";
        public static String PLAY_ACTION = "com.action.play";
        public static String RESUME_ACTION = "com.action.Resume";
        public static String STOP_ACTION = "com.action.stop";
        public static String SEEK_ACTION = "com.action.seek";
    }

    public interface NOTIFICATION_ID {
        /**
         * This differs from the 99 that Download uses for its own notification.
         */
        public static int FOREGROUND_SERVICE = 101;
    }
}
