// Stand-in for Fabric (crash and event reporting start-up): only logs the kits it is given.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) Log.d("Fabric", "with " + kit.getClass().getSimpleName());
        return new Fabric();
    }
}
