// Stand-in for nanotasks (com.nanotasks; not served by any registry here):
// only the members this app calls, written for it.
package com.nanotasks;

import android.content.Context;

/** Receives the outcome of a BackgroundWork on the main thread. */
public interface Completion<T> {
    void onSuccess(Context context, T result);

    void onError(Context context, Exception e);
}
