// Stand-in for WeakHandler (com.badoo.mobile.util; not served by any registry here):
// only the members this app calls, written for it.
package com.badoo.mobile.util;

import android.os.Handler;
import android.os.Looper;

/** Posts runnables to the main looper. */
public class WeakHandler {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return mHandler.postDelayed(r, delayMillis);
    }
}
