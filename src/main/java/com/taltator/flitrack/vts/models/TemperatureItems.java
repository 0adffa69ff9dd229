/*
 * Immutable reading of a temperature, its port and its unit.
 */
package com.taltator.flitrack.vts.models;

/**
 * One temperature reading as the tooltip's temperature list shows it.
 */
public class TemperatureItems {

    private String temperature;
    private String port;
    private String unit;

    /**
     * The arguments take temperature first, then port, while TemperatureAdapter prints port first;
     * all three are Strings, so the compiler cannot catch them being swapped.
     */
    public TemperatureItems(String temperature, String port, String unit) {
        this.temperature = temperature;
        this.port = port;
        this.unit = unit;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getPort() {
        return port;
    }

    public String getUnit() {
        return unit;
    }
}
