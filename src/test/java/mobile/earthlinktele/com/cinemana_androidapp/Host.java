package mobile.earthlinktele.com.cinemana_androidapp;

import android.provider.Settings;
import org.robolectric.RuntimeEnvironment;

/** The host's part that a real device gives the app: a device id. */
public final class Host {
    private Host() {
    }

    public static void device() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
    }
}
