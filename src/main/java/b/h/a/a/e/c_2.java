package b.h.a.a.e;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.response.ApiResponse;

/**
 * Stands in for an unidentified obfuscated class: gives the answer the connect-status request
 * falls back to when it fails.
 */
public class c_2 {

    public static ApiResponse<JsonObject> c() {
        return new ApiResponse<>("FAILURE", "Unable to reach the server", null);
    }
}
