package p.haeg.w;

import android.util.Log;

/**
 * The SDK's error reporter.
 */
public final class n {
    public static void a(Throwable throwable) {
        Log.e("MibeFen", "Error", throwable);
    }
}
