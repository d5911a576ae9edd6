/*
 * Builds "player#action[#argument]" text commands and sends them by UDP to the Wi-Fi subnet
 * broadcast address on the port taken from DiscoveryClient. Commands that need no answer go out
 * through the socket created at construction, each on a new thread. Commands that take a callback
 * open a private socket and poll for a reply until the wait expires, then deliver the first
 * non-empty reply or null. The broadcast address is computed once at construction, so the object
 * returned by instance() keeps the network it first saw.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Helpers

import android.content.Context
import android.net.wifi.WifiManager
import android.util.Log
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel.VideoModel

/**
 * Holds one shared broadcast socket for commands; a request that waits for a reply gets its own
 * socket, so overlapping requests each read their own reply. Every command is sent to the subnet
 * broadcast address rather than to a single host.
 */
class CBoxUDPClient(internal var context: Context) {
    var cBoxIP = ""

    internal var CBOX_UDP_PORT = DiscoveryClient.CBOX_UDP_PORT
    /**
     * Set by both open overloads; reading it before any open call throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var videoModel: VideoModel
    internal var mWifi: WifiManager
    internal lateinit var broadcastAddress: InetAddress
    /**
     * Reused by every one-argument sendUDP call for the lifetime of the client; stays null if
     * creation in init fails.
     */
    internal var clientSocket: DatagramSocket? = null

    init {
        mWifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        try {
            // If this throws, broadcastAddress stays unset and later sends cannot build a packet.
            broadcastAddress = Utils.getBroadcastAddress(mWifi)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        try {
            clientSocket = DatagramSocket()
            clientSocket!!.setBroadcast(true)
        } catch (e: SocketException) {
            e.printStackTrace()
        }

    }

    fun open(videoModel: VideoModel) {
        this.videoModel = videoModel
        val videoId = videoModel.nb
        // For example, a video whose nb is 42 produces "player#open#42".
        val command = COMMAND_PLAYER + COMMAND_SEPARATOR + COMMAND_PLAYER_OPEN + COMMAND_SEPARATOR + videoId
        sendUDP(command)
    }

    fun open(videoModel: VideoModel, responseWaitingMS: Int, callback: UDPCallback) {
        this.videoModel = videoModel
        val videoId = videoModel.nb
        val command = COMMAND_PLAYER + COMMAND_SEPARATOR + COMMAND_PLAYER_OPEN + COMMAND_SEPARATOR + videoId
        sendUDP(command, responseWaitingMS, callback)
    }

    fun pause() {
        val command: String
        command = COMMAND_PLAYER + COMMAND_SEPARATOR + COMMAND_PLAYER_PAUSE
        sendUDP(command)
    }

    fun play() {
        val command: String
        command = COMMAND_PLAYER + COMMAND_SEPARATOR + COMMAND_PLAYER_PLAY
        sendUDP(command)
    }

    fun duration(responseWaitingMS: Int, callback: UDPCallback) {
        val command: String
        command = COMMAND_PLAYER + COMMAND_SEPARATOR + COMMAND_PLAYER_DURATION
        sendUDP(command, responseWaitingMS, callback)
    }

    fun time(responseWaitingMS: Int, callback: UDPCallback) {
        val command: String
        command = COMMAND_PLAYER + COMMAND_SEPARATOR + COMMAND_PLAYER_TIME
        sendUDP(command, responseWaitingMS, callback)
    }

    fun seek( position: Long) {
        val command: String
        // A position of 90000 is sent as "player#seek#90000"; the receiver decides the unit.
        command = COMMAND_PLAYER + COMMAND_SEPARATOR + COMMAND_PLAYER_SEEK + COMMAND_SEPARATOR + position
        sendUDP(command)
    }

    fun forward() {
        val command: String
        command = COMMAND_PLAYER + COMMAND_SEPARATOR + COMMAND_PLAYER_FORWARD
        sendUDP(command)
    }

    fun backward() {
        val command: String
        command = COMMAND_PLAYER + COMMAND_SEPARATOR + COMMAND_PLAYER_BACKWARD
        sendUDP(command)
    }

    fun subtitle( size: Int) {
        val command: String
        command = COMMAND_PLAYER + COMMAND_SEPARATOR + COMMAND_PLAYER_SUBTITLE + COMMAND_SEPARATOR + size
        sendUDP(command)
    }

    fun volume( amplitude: Float) {
        val command: String
        // Float concatenation uses Kotlin's toString, so 0.5f is sent as "player#volume#0.5".
        command = COMMAND_PLAYER + COMMAND_SEPARATOR + COMMAND_PLAYER_VOLUME + COMMAND_SEPARATOR + amplitude
        sendUDP(command)
    }

    fun quality( resolution: String) {
        val command: String
        command = COMMAND_PLAYER + COMMAND_SEPARATOR + COMMAND_PLAYER_QUALITY + COMMAND_SEPARATOR + resolution
        sendUDP(command)
    }

    fun close() {
        val command: String
        command = COMMAND_PLAYER + COMMAND_SEPARATOR + COMMAND_PLAYER_CLOSE
        sendUDP(command)
    }

    fun close(responseWaitingMS: Int, callback: UDPCallback) {
        val command: String
        command = COMMAND_PLAYER + COMMAND_SEPARATOR + COMMAND_PLAYER_CLOSE
        sendUDP(command, responseWaitingMS, callback)
    }

    fun sendUDP(command: String) {
        Log.i(TAG, "sending UDP before thread")
        // A new thread per call keeps network I/O off the Android main thread. Two quick calls run
        // on separate threads, so their packets may leave in either order.
        val sendThread = Thread {
            try {
                // Kotlin's toByteArray encodes as UTF-8 by default.
                val sendData = command.toByteArray()

                val sendPacket = DatagramPacket(sendData, sendData.size, broadcastAddress, CBOX_UDP_PORT)
                clientSocket!!.send(sendPacket)

                Log.i(TAG, "sending $command")
            } catch (e: SocketException) {
                e.printStackTrace()
            } catch (e: UnknownHostException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        sendThread.start()
    }

    fun sendUDP(command: String, listeningTimeMS: Int, callback: UDPCallback) {
        val sendThread = Thread {
            var socket: DatagramSocket? = null
            try {
                // A fresh socket gets its own ephemeral port, so a reply sent back to that port
                // reaches only this request and not other waiting requests.
                socket = DatagramSocket()
                socket.broadcast = true
                // Datagrams longer than 128 bytes are cut to the buffer size.
                val receiveData = ByteArray(128)
                val sendData = command.toByteArray()
                val sendPacket = DatagramPacket(sendData, sendData.size, broadcastAddress, CBOX_UDP_PORT)

                Log.i(TAG, "sending... $command")

                socket.send(sendPacket)

                // keep listening for a non-empty reply until listeningTimeMS has passed
                val listenStart = System.currentTimeMillis()
                while (System.currentTimeMillis() - listenStart <= listeningTimeMS) {
                    val responseData: String
                    val receivePacket = DatagramPacket(receiveData,
                            receiveData.size)
                    try {
                        // The 500 ms limit makes the loop recheck the elapsed time at least every
                        // half second, so the total wait can overrun listeningTimeMS. With 1000,
                        // receives start near 0, 500 and 1000 ms, and the last one can end near
                        // 1500 ms.
                        socket.soTimeout = 500
                        socket.receive(receivePacket)
                        val received = String(receivePacket.data)
                        // The substring keeps only this packet's bytes, because the reused buffer
                        // may still hold the tail of an earlier, longer reply. The trim removes
                        // spaces and control characters, so a reply made only of whitespace counts
                        // as empty and listening goes on.
                        responseData = received.substring(0, receivePacket.length).trim { it <= ' ' }
                        Log.i(TAG, "Received: " + responseData)

                        if (responseData.length > 0) {
                            callback.response(responseData)
                            // Returning here skips the null callback below; finally still closes
                            // the socket first.
                            return@Thread
                        }
                    } catch (tex: SocketTimeoutException) {
                        tex.printStackTrace()
                        tex.message
                    }

                }
            } catch (ex: Exception) {
                // A failure while creating the socket or sending falls through to the null
                // callback, so the caller hears back once either way.
                ex.printStackTrace()
            } finally {
                socket?.close()
            }

            Log.i(TAG, "udp response is null")
            // The callback runs on this worker thread, so a caller that updates UI must switch to
            // the main thread itself.
            callback.response(null)
        }
        sendThread.start()
    }

    interface UDPCallback {
        fun response(data: String?)
    }

    companion object {
        private var instance: CBoxUDPClient? = null
        internal var TAG = CBoxUDPClient::class.java.simpleName

        /**
         * The first caller's context builds the single instance; contexts passed in later calls
         * are ignored.
         */
        fun instance(context: Context): CBoxUDPClient {
            if (instance == null) instance = CBoxUDPClient(context)
            return instance as CBoxUDPClient
        }

        /**
         * The receiver splits commands on this separator, so argument values containing "#" would
         * add extra fields.
         */
        val COMMAND_SEPARATOR = "#"
        val COMMAND_PLAYER = "player"
        val COMMAND_PLAYER_OPEN = "open"
        val COMMAND_PLAYER_PLAY = "play"
        val COMMAND_PLAYER_PAUSE = "pause"
        val COMMAND_PLAYER_DURATION = "duration"
        val COMMAND_PLAYER_TIME = "time"
        val COMMAND_PLAYER_SEEK = "seek"
        val COMMAND_PLAYER_FORWARD = "forward"
        val COMMAND_PLAYER_BACKWARD = "backward"
        val COMMAND_PLAYER_SUBTITLE = "subtitle"
        val COMMAND_PLAYER_VOLUME = "volume"
        val COMMAND_PLAYER_QUALITY = "quality"
        val COMMAND_PLAYER_CLOSE = "close"
    }

}
