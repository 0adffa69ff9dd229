package com.taltator.flitrack.vts.reports;

import com.taltator.flitrack.vts.widgets.PlainScreen;

/**
 * Alert report screen the app opens but does not implement here: shows what it was handed.
 */
public class AlertReport extends PlainScreen { }
