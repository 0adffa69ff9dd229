package b.h.a.a.e;

import com.taltator.flitrack.vts.main.Activation;

/**
 * Stands in for an unidentified obfuscated class that Activation calls before its preset check.
 */
public class d_2 {

    public static void b(Activation activity) {
        // The original's effect is unknown and it returns nothing, so this does nothing.
    }
}
