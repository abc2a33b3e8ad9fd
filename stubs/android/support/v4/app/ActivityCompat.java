// Replacement for the support library's ActivityCompat (not served by any registry reachable here): only the member the app calls, done through the framework.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

	public static void requestPermissions(Activity activity,
			String[] permissions, int requestCode) {
		// Unlike the library, there is no API-level check.
		activity.requestPermissions(permissions, requestCode);
	}
}
