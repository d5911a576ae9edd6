/*
 * Sends remote-control commands to a box at cBoxIP over HTTP and UDP. Each command method builds a
 * small key/value map and passes it to send, which either appends the pairs to a query string for
 * a GET or turns them into a JSON body for a POST, then enqueues the request on WServices.client
 * with the caller's okhttp Callback. Cursor moves and clicks go through sendUDP instead, which
 * sends a plain string datagram from a background thread. The companion keeps one shared instance,
 * created and marked connected on the first instance(context) call. Both address builders read
 * cBoxIP when a command is sent, not at construction.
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
import java.net.UnknownHostException

import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel.VideoModel

import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

class CBoxClient {
    internal lateinit var context: Context
    private var isConnected : Boolean = false
    internal lateinit var videoModel: VideoModel
    var cBoxIP = ""
    /**
     * Defaults to the discovery port, and getCBoxAddress uses this same port for HTTP requests.
     */
    internal var cBoxPort = DiscoveryClient.CBOX_UDP_PORT

    /**
     * This constructor leaves cBoxIP empty, so it must be assigned before a command is sent.
     */
    internal constructor(context: Context) {
        this.context = context
    }

    /**
     * This constructor leaves context uninitialized, so reading context on such an instance throws
     * UninitializedPropertyAccessException.
     */
    internal constructor(cBoxIP: String) {
        this.cBoxIP = cBoxIP
    }

    fun isConnected(): Boolean {
        return isConnected
    }

    fun setConnected(connected: Boolean) {
        isConnected = connected
    }

    interface CBoxDelegate {

        fun connected()

        fun disconnected()
    }


    /**
     * Only stores the model for later reads; no request is sent.
     */
    fun start(videoModel: VideoModel, callback: Callback) {
        this.videoModel = videoModel
    }

    fun playPause(callback: Callback) {
        val params = HashMap<String, String>()
        params.put(param_play, "")

        send(true, params, callback)
    }

    /**
     * Sent as a POST, so a position of 90000 becomes the body {"control_seek_position":"90000"},
     * with the number as a JSON string.
     */
    fun seek(position: Long, callback: Callback) {
        val params = HashMap<String, String>()
        params.put(key_seek, position.toString())

        send(false, params, callback)
    }

    fun resolution(resolution: String, callback: Callback) {
        val params = HashMap<String, String>()
        params.put(key_resolution, resolution)

        send(false, params, callback)
    }

    fun subtitleSize(size: String, callback: Callback) {
        val params = HashMap<String, String>()
        params.put(key_subtitle_size, size)

        send(false, params, callback)
    }

    fun close(callback: Callback) {
        val params = HashMap<String, String>()
        params.put(param_exit, "close")

        send(true, params, callback)
    }

    fun volume(value: String, callback: Callback) {

        val params = HashMap<String, String>()
        params.put(key_volume, value)

        send(false, params, callback)
    }

    fun duration(callback: Callback) {
        val params = HashMap<String, String>()
        params.put(param_duration, "")

        send(true, params, callback)
    }

    fun position(callback: Callback) {
        val params = HashMap<String, String>()
        params.put(param_position, "")

        send(true, params, callback)
    }

    fun forward(callback: Callback) {
        val params = HashMap<String, String>()
        params.put(param_forward, "")

        send(true, params, callback)
    }

    fun backward(callback: Callback) {
        val params = HashMap<String, String>()
        params.put(param_backward, "")

        send(true, params, callback)
    }

    /**
     * Has an empty body: the delegate is not stored or called, and the connected flag is
     * unchanged.
     */
    fun connect(delegate: CBoxDelegate) {
    }


    /**
     * isGet chooses the transport: true appends every pair to the URL, and false serializes every
     * pair into one JSON object. The callback is handed to enqueue, so it runs asynchronously when
     * the call completes or fails.
     */
    private fun send(isGet: Boolean, params: Map<String, String>, callback: Callback) {

        Log.i(TAG, "posting to CBox ")
        var url = getCBoxAddress(isGet)

        val client = WServices.client

        if (isGet) {
            for ((key, value) in params) {
                Log.i(TAG, "$key: $value")
                url += "$key=$value&"
            }
            val request = Request.Builder()
                .url(url)
                .build()

            client!!.newCall(request).enqueue(callback)
        } else {

            val builder = JSONObject()

            for ((key, value) in params) {
                // A put failure is only printed, and that key is left out of the body.
                try {
                    builder.put(key, value)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            Log.i(TAG, "builder.toString(): " + builder.toString())

            // Uses the application/json media type defined in the companion.
            val body = RequestBody.create(JSON, builder.toString())
            val request = Request.Builder()
                .url(url)
                .post(body)
                .build()

            client!!.newCall(request).enqueue(callback)
        }
        Log.i(TAG, "--------------" )

    }

    fun getCBoxAddress(isGet: Boolean): String {
        // The GET form ends in "/?" so send can append pairs directly; the POST form has no path.
        return if (isGet) "http://$cBoxIP:$cBoxPort/?" else "http://$cBoxIP:$cBoxPort"
    }

    fun turnONCursor(callback: Callback) {

        val params = HashMap<String, String>()
        params.put(param_cursor_on, "true")

        send(true, params, callback)
    }



    /**
     * Sends two datagrams to port 5600, the literal "x#y" and then the coordinates. toInt
     * truncates toward zero, so x=12.7 and y=40.2 are sent as "12#40".
     */
    fun sendMousePosition(x: Float, y: Float, wifiManager : WifiManager) {
        val params = HashMap<String, String>()

        params.put(key_cursor_x, x.toInt().toString())
        params.put(key_cursor_y, y.toInt().toString())

        Log.i(TAG, "before send $x $y")
        sendUDP(wifiManager, 5600, "x#y")
        sendUDP(wifiManager, 5600, x.toInt().toString() + "#" + y.toInt())
    }

    fun sendClick(wifiManager : WifiManager) {
        sendUDP(wifiManager, 5600, "click")
    }

    /**
     * Goes over HTTP POST, not UDP; the keys resolve to "x" and "y", the same names as the
     * absolute cursor keys.
     */
    fun sendMousePositionDisplacement(xDisplacement: Float, yDisplacement: Float, callback: Callback) {
        val params = HashMap<String, String>()

        params.put(key_cursor_x_displacement, xDisplacement.toInt().toString())
        params.put(key_cursor_y_displacement, yDisplacement.toInt().toString())

        send(false, params, callback)
    }

    /**
     * Each call starts its own thread, so the network work runs off the caller's thread. Failures
     * are printed and not reported back to the caller.
     */
    fun sendUDP(wifiManager: WifiManager, port : Int, data : String) {
        Log.i(TAG, "sending UDP before thread" );
        Thread(Runnable {
            Log.i(TAG, "sending UDP inside thread" );
            var clientSocket: DatagramSocket? = null
            try {
                clientSocket = DatagramSocket()
            } catch (e: SocketException) {
                e.printStackTrace()
            }

            try {
                clientSocket!!.setBroadcast(true)
            } catch (e: SocketException) {
                e.printStackTrace()
            }

            try {
                Utils.getBroadcastAddress(wifiManager)
            } catch (e: IOException) {
                e.printStackTrace()
            }

            val sendData = data.toByteArray()
            var sendPacket: DatagramPacket? = null
            try {
                // For a dotted IP literal, getByName parses the address; a host name triggers a
                // lookup on this thread.
                sendPacket = DatagramPacket(sendData, sendData.size, InetAddress.getByName(cBoxIP), port)
            } catch (e: UnknownHostException) {
                e.printStackTrace()
            }

            Log.i(TAG,"sending... " + data)
            try {
                clientSocket!!.send(sendPacket)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // Closes the socket after the send, whether or not the send succeeded.
            clientSocket?.close()

        }).start()
    }

    companion object {
        internal var TAG = CBoxClient::class.java.simpleName

        var instance: CBoxClient? = null

        /**
         * MediaType.parse returns null for an unparsable string; this one is the JSON type used
         * for POST bodies.
         */
        private val JSON = MediaType.parse("application/json; charset=utf-8")

        //Keys
        var key_video_id = "video_id"
        var key_seek = "control_seek_position"
        var key_resolution = "resolution"
        var key_subtitle_size = "subtitle_size"
        var key_volume = "volume"
        var key_cursor_x = "x"
        var key_cursor_y = "y"
        var key_screen_width = "screen_width"
        var key_screen_height = "screen_height"
        var key_cursor_x_displacement = "x"
        var key_cursor_y_displacement = "y"

        //Parameters
        var param_exit = "exit"
        var param_duration = "duration"
        var param_position = "position"
        var param_forward = "forward"
        var param_backward = "backward"
        var param_play = "play-pause"
        var param_cursor_on = "cursor-on"
        var param_cursor_off = "cursor-off"
        var param_cursor_click = "click"

        /**
         * The first call creates the instance with this context and sets it connected; later calls
         * return that same object and ignore their context argument.
         */
        fun instance(context: Context): CBoxClient {
            if (instance == null) {
                instance = CBoxClient(context)
                instance!!.setConnected(true)
            }
            return instance!!
        }
    }

}
