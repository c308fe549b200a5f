package com.tencent.bugly.nativecrashreport;

/**
 * Class representing the Bugly resources.
 */
public final class R {

    private R() {
    }

    /**
     * Class representing the string resources.
     */
    public static final class string {


        /**
         * Resource identifier for the application's name.
         */
        public static final int app_name = 2131361844;

        private string() {
        }
    }
}
