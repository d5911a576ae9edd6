// Stand-in for App Theme Engine (com.afollestad.appthemeengine; not served by any registry here):
// only the members this app calls, written for it.
package com.afollestad.appthemeengine;

import android.content.Context;

public final class ATE {

    private ATE() {
    }

    /** Opens the named config for reading or for building and committing new values. */
    public static Config config(Context context, String key) {
        return new Config(context, key);
    }
}
