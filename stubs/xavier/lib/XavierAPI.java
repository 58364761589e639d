// Stand-in for the ad SDK (xavier.lib.XavierAPI): a plain stand-in that shows no ad; it only logs the calls.
package xavier.lib;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class XavierAPI {
    private static final String TAG = "XavierAPI";

    public static void init(Context context) {
        Log.i(TAG, "init");
    }

    public static void start(Context context) {
        Log.i(TAG, "start");
    }

    public static void showInterstitial(Activity activity) {
        Log.i(TAG, "no interstitial for " + activity.getClass().getSimpleName());
    }
}
