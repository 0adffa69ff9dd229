package com.taltator.flitrack.vts.main;

import com.taltator.flitrack.vts.widgets.PlainScreen;

/**
 * Screen the app opens but does not implement here: shows what it was handed.
 */
public class LoginActivity extends PlainScreen { }
