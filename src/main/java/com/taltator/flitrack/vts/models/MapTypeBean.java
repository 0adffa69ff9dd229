/*
 * Gson model of one map provider entry. Gson fills the private fields from the JSON keys mapId,
 * defaultMap and types, and there are no setters.
 */
package com.taltator.flitrack.vts.models;

import java.util.ArrayList;

/**
 * One map provider (mapId 1 is Google) with the map types it offers.
 */
public class MapTypeBean {

    private int mapId;
    private boolean defaultMap;
    private ArrayList<TypesEntity> types;

    public int getMapId() {
        return mapId;
    }

    public boolean isDefaultMap() {
        return defaultMap;
    }

    /**
     * null when the JSON has no types key; MapTypeAdapter checks for this.
     */
    public ArrayList<TypesEntity> getTypes() {
        return types;
    }

    public static class TypesEntity {
        private int typeId;
        private String typeName;

        public int getTypeId() {
            return typeId;
        }

        public String getTypeName() {
            return typeName;
        }
    }
}
