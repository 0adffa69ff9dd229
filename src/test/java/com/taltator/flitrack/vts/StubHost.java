package com.taltator.flitrack.vts;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taltator.flitrack.vts.extra.AppHelper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The tests' side of the host: the session a login stores, and waiting for server answers. */
public final class StubHost {

    private StubHost() {
    }

    /** What a login stores for the stub data's first user. */
    public static AppHelper login(StubServer server) {
        AppHelper helper = AppHelper.getInstance(RuntimeEnvironment.getApplication());
        helper.setServerUrl(server.url());
        helper.setToken("demo-token-1");
        helper.setUserId(11);
        helper.setCompanyId(1);
        helper.setTimeZone("Asia/Kolkata");
        return helper;
    }

    /** Runs the main looper until condition holds or 5 s pass. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (!condition.getAsBoolean() && System.currentTimeMillis() < end);
    }
}
