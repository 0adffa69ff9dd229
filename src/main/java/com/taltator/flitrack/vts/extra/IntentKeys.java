package com.taltator.flitrack.vts.extra;

import java.util.ArrayList;

/**
 * Intent extra keys, map item types, and the permission keys the login grants.
 */
public final class IntentKeys {

    public static final String FROM_DATE = "fromDate";
    public static final String TO_DATE = "toDate";

    public static final int TYPE_PARKING_OBJECT = 1;
    public static final int TYPE_POI = 2;

    /** Set at login; a screen shows a feature only when its key is here. */
    public static final ArrayList<String> permissionKeys = new ArrayList<>();

    private IntentKeys() {
    }
}
