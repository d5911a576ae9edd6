package mobile.earthlinktele.com.cinemana_androidapp.Helpers

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.net.wifi.WifiManager
import java.io.IOException
import java.io.InputStream
import java.net.InetAddress

object Utils {
    const val FLIP_HORIZONTAL = 1

    /**
     * Returns a mirrored copy of the bitmap; FLIP_HORIZONTAL mirrors left to right.
     */
    fun flip(src: Bitmap, type: Int): Bitmap {
        val matrix = Matrix()
        if (type == FLIP_HORIZONTAL) {
            matrix.preScale(-1f, 1f)
        }
        return Bitmap.createBitmap(src, 0, 0, src.width, src.height, matrix, true)
    }

    /**
     * Scales the colour's alpha by factor and keeps its red, green and blue.
     */
    fun adjustColorAlpha(color: Int, factor: Float): Int {
        val alpha = Math.round(Color.alpha(color) * factor)
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    fun inputStreamToString(stream: InputStream): String {
        return stream.bufferedReader(Charsets.UTF_8).use { it.readText() }
    }

    /**
     * The broadcast address of the Wi-Fi network: (ip & mask) | ~mask. Android gives the DHCP ip
     * and netmask as little-endian ints, so the lowest byte is the first octet.
     */
    @Throws(IOException::class)
    fun getBroadcastAddress(wifiManager: WifiManager): InetAddress {
        val dhcp = wifiManager.dhcpInfo ?: throw IOException("no DHCP info")
        val broadcast = (dhcp.ipAddress and dhcp.netmask) or dhcp.netmask.inv()
        val quads = ByteArray(4)
        for (k in 0..3) {
            quads[k] = ((broadcast shr (k * 8)) and 0xFF).toByte()
        }
        return InetAddress.getByAddress(quads)
    }
}
