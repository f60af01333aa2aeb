package android.support.v4.b;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the support library's permission helpers under their shrunk name, handing on to
 * the platform.
 */
public class a {
    public static void a(Activity activity, String[] permissions, int requestCode) {
        // Calls the platform directly, without the API-level branch that the support library has.
        activity.requestPermissions(permissions, requestCode);
    }

    public static int b(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
