// Stand-in for nanotasks (com.nanotasks; not served by any registry here):
// only the members this app calls, written for it.
package com.nanotasks;

/** Work run off the main thread by Tasks.executeInBackground. */
public interface BackgroundWork<T> {
    T doInBackground() throws Exception;
}
