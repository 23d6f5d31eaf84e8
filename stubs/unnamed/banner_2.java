// Stand-in for the ad service's banner: the real service is not rebuilt here. It shows no ad
// and only lets the calling screen open.
package unnamed;

import android.app.Activity;
import android.util.Log;

public class banner_2 {
	private static final String TAG = "banner_2";

	public static void showBanner(Activity activity) {
		Log.i(TAG, "Ad stand-in: no banner for " + activity.getClass().getSimpleName());
	}
}
