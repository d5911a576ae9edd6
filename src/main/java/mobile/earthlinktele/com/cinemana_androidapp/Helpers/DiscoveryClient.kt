package mobile.earthlinktele.com.cinemana_androidapp.Helpers

import android.net.wifi.WifiManager
import android.util.Log
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.SocketTimeoutException

/**
 * Finds boxes on the local network. findServer broadcasts "discovery#<token>" over UDP to the
 * Wi-Fi broadcast address on CBOX_UDP_PORT, then for DISCOVERY_TIMEOUT_MS collects replies
 * "discovery#<name>#<port>"; the reply's sender gives the box's IP. It blocks for that time, so
 * it must run off the main thread.
 */
object DiscoveryClient {
    internal var TAG = DiscoveryClient::class.java.simpleName

    const val CBOX_UDP_PORT = 5500
    const val CBOX_TOKEN = "cinemana-cbox"

    private const val DISCOVERY = "discovery"
    private const val SEPARATOR = "#"
    private const val DISCOVERY_TIMEOUT_MS = 2000L

    /**
     * Returns one entry per box that answered, in the order of the replies; an empty list when
     * none answered or the network could not be used.
     */
    fun findServer(wifiManager: WifiManager, token: String): List<DiscoveryServerInfo> {
        val servers = ArrayList<DiscoveryServerInfo>()
        var socket: DatagramSocket? = null
        try {
            socket = DatagramSocket()
            socket.broadcast = true
            val request = (DISCOVERY + SEPARATOR + token).toByteArray()
            socket.send(DatagramPacket(request, request.size, Utils.getBroadcastAddress(wifiManager), CBOX_UDP_PORT))

            val buffer = ByteArray(256)
            val end = System.currentTimeMillis() + DISCOVERY_TIMEOUT_MS
            while (true) {
                val remaining = end - System.currentTimeMillis()
                if (remaining <= 0) break
                socket.soTimeout = remaining.toInt()
                val packet = DatagramPacket(buffer, buffer.size)
                try {
                    socket.receive(packet)
                } catch (e: SocketTimeoutException) {
                    break
                }
                val reply = String(packet.data, 0, packet.length, Charsets.UTF_8).trim()
                val parts = reply.split(SEPARATOR)
                val port = if (parts.size == 3 && parts[0] == DISCOVERY) parts[2].toIntOrNull() else null
                val ip = packet.address.hostAddress
                if (port != null && servers.none { it.ip == ip }) {
                    Log.i(TAG, "box reply: $reply from $ip")
                    servers.add(DiscoveryServerInfo(parts[1], ip, port))
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            socket?.close()
        }
        return servers
    }
}
