// Stand-in for the RenderScript support library (android.support.v8.renderscript; not served by
// any registry here): only the members this app calls, written for it.
package android.support.v8.renderscript;

/** Only caught by the app; nothing here throws it. */
public class RSRuntimeException extends RuntimeException {
}
