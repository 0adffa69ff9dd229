package com.taltator.flitrack.vts.remote;

/** The screen an ApiCallback reports to. */
public interface CallbackHost {

    void showProgress(boolean show);

    void showMessage(String message);
}
