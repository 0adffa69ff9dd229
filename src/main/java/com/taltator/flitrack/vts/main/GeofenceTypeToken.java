package com.taltator.flitrack.vts.main;

import com.google.gson.reflect.TypeToken;
import com.taltator.flitrack.vts.models.GeofenceDataBean;

import java.util.ArrayList;

/** The list type of the stored geofence JSON. */
public class GeofenceTypeToken extends TypeToken<ArrayList<GeofenceDataBean>> {
}
