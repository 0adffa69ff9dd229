/*
 * Gives every screen the same helpers. getHelper and getApiService look up the session helper and
 * a server client on each call rather than holding them. The class also checks connectivity,
 * starts screens, and implements CallbackHost by showing messages as long toasts and toggling a
 * progress bar found by id. It keeps no fields, so a screen's layout only needs a view with id
 * progress_bar for showProgress to have any effect.
 */
package com.taltator.flitrack.vts.widgets;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.taltator.coryezdemgps.vts.R;
import com.taltator.flitrack.vts.extra.AppHelper;
import com.taltator.flitrack.vts.remote.ApiClient;
import com.taltator.flitrack.vts.remote.ApiService;
import com.taltator.flitrack.vts.remote.CallbackHost;

/**
 * Base of every screen: the session, the server, the network check and the messages.
 */
public abstract class BaseActivity extends AppCompatActivity implements CallbackHost {

    public AppHelper getHelper() {
        return AppHelper.getInstance(this);
    }

    public ApiService getApiService() {
        // Asks ApiClient.create for a client on every call, passing the current helper; no client
        // is kept here.
        return ApiClient.create(getHelper());
    }

    public boolean isInternetAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void openActivity(Class<?> activity) {
        startActivity(new Intent(this, activity));
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void showNoInternet() {
        showMessage(getString(R.string.please_turn_on_internet));
    }

    @Override
    public void showProgress(boolean show) {
        // Screens whose layout has no progress_bar silently ignore showProgress.
        View progress = findViewById(R.id.progress_bar);
        if (progress != null) {
            progress.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
