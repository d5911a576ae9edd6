package mobile.earthlinktele.com.cinemana_androidapp.Helpers

import android.content.Context
import android.os.Build
import android.provider.Settings
import java.security.MessageDigest

/**
 * A stable signature for this device: SHA-256 (hex) of the ANDROID_ID and the device's build
 * fields. It stays the same across app restarts and reinstalls on the same device.
 */
class DeviceSignature(context: Context) {
    val deviceSignature: String

    init {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        val source = androidId + "#" + Build.MANUFACTURER + "#" + Build.MODEL + "#" + Build.BRAND + "#" + Build.DEVICE
        val digest = MessageDigest.getInstance("SHA-256").digest(source.toByteArray(Charsets.UTF_8))
        deviceSignature = digest.joinToString("") { String.format("%02x", it) }
    }
}
