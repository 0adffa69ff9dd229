/*
 * Backs a spinner with the type names from the map-type JSON stored in the session. The JSON is
 * read once, when the adapter is made, so a change to it needs a new adapter.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.google.gson.Gson;
import com.taltator.flitrack.vts.extra.AppHelper;
import com.taltator.flitrack.vts.models.MapTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner adapter of the map type names stored in the prefs (one MapTypeBean as JSON).
 */
public class MapTypeAdapter extends ArrayAdapter<String> {

    public MapTypeAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_item, readTypeNames(context));
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Gson throws on malformed JSON and returns null for an empty string; both give an empty list,
     * as does a bean without types. Names keep the order of getTypes, so spinner position n maps
     * back to getTypes().get(n).
     */
    private static List<String> readTypeNames(Context context) {
        List<String> names = new ArrayList<>();
        MapTypeBean bean;
        try {
            bean = new Gson().fromJson(AppHelper.getInstance(context).getMapTypeJson(), MapTypeBean.class);
        } catch (RuntimeException e) {
            return names;
        }
        if (bean == null || bean.getTypes() == null) {
            return names;
        }
        for (MapTypeBean.TypesEntity type : bean.getTypes()) {
            names.add(type.getTypeName());
        }
        return names;
    }
}
