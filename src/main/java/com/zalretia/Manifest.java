package com.zalretia;

public final class Manifest {

    public static final class permission {

        /**
         * Full permission name, prefixed with the app package so it stays unique to this app.
         */
        public static final String C2D_MESSAGE = "com.zalretia.permission.C2D_MESSAGE";
    }
}
