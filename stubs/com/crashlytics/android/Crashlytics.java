// Stand-in for Crashlytics (crash reporting): logs what would be reported.
package com.crashlytics.android;

import android.util.Log;
import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    public static void logException(Throwable throwable) {
        Log.d("Crashlytics", "logException", throwable);
    }
}
