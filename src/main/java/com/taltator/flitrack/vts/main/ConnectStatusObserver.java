package com.taltator.flitrack.vts.main;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.extra.AppHelper;
import com.taltator.flitrack.vts.remote.ApiCallback;
import com.taltator.flitrack.vts.response.ApiResponse;

/**
 * The connect-status answer for serverName: a known server is stored in the session, which is
 * then activated and goes on to login; otherwise the server's message is shown.
 */
final class ConnectStatusObserver extends ApiCallback<ApiResponse<JsonObject>> {

    private final Activation activation;

    private final String serverName;

    ConnectStatusObserver(Activation activation, String serverName) {
        super(activation);
        this.activation = activation;
        this.serverName = serverName;
    }

    @Override
    public void onSuccess(ApiResponse<JsonObject> result) {
        if (!result.isSuccess() || result.getData() == null) {
            activation.showMessage(serverName + ": " + result.getMessage());
            return;
        }
        AppHelper helper = activation.getHelper();
        helper.setServerUrl(result.getData().get("serverUrl").getAsString());
        helper.setActivated(true);
        activation.finish();
        activation.openActivity(LoginActivity.class);
    }
}
