/*
 * Turns the phone into a remote pointer for a box reached through CBoxClient: a touch pad maps
 * finger positions onto the remote screen, a button sends clicks, and orientation readings move
 * the cursor. onCreate looks up sensors, measures the touch pad after layout, and asks CBoxClient
 * to turn the cursor on. The reply supplies the remote screen width and height and sets cursorON.
 * Those shared fields are written on the network callback thread and read by the touch and sensor
 * handlers, which scale positions to them. Sensor listening runs only between onResume and
 * onPause.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Activities

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.DisplayMetrics
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout

import java.io.IOException

import mobile.earthlinktele.com.cinemana_androidapp.Helpers.CBoxClient
import mobile.earthlinktele.com.cinemana_androidapp.R

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

class AirMouse : AppCompatActivity(), SensorEventListener {
    internal val TAG = javaClass.simpleName

    // sensor stuff
    private var accelerometer: Sensor? = null
    private var gyroscope: Sensor? = null
    private var rotation: Sensor? = null
    private var orientation: Sensor? = null
    private var sensorManager: SensorManager? = null

    internal var sensorMinimum = 0f
    internal var sensorMaximum = 0f

    /**
     * Last rotation-vector values that moved more than 10 units while the cursor was on; new
     * readings are compared against them.
     */
    internal var oldSensorValueX = 0f
    internal var oldSensorValueY = 0f
    internal var oldSensorValueZ = 0f

    /**
     * Last pitch and roll positions sent from orientation events; starting at 0, the first reading
     * more than 10 away from zero is sent.
     */
    internal var oldPitch = 0f
    internal var oldRoll = 0f

    // smart phone
    internal var width:Int = 0
    /**
     * Touch pad size in pixels, set by the layout listener; stays 0 until the first layout pass.
     */
    internal var height:Int = 0
    internal lateinit var wifiManager: WifiManager

    // remote machine
    @Volatile internal var screenHeight:Int = 0
    /**
     * Remote screen size, written from the OkHttp callback thread and read on the UI and sensor
     * threads, hence volatile; stays 0 until the reply is parsed.
     */
    @Volatile internal var screenWidth:Int = 0

    protected lateinit var clickButton: ImageView
    protected lateinit var touchpad: RelativeLayout

    /**
     * Set by the turn-on reply; the orientation handler sends nothing while it is false.
     */
    @Volatile internal var cursorON = false
    /**
     * Left and top of the touch pad within its parent; only the log lines read them.
     */
    internal var viewCoords = IntArray(2)


    // sampling period passed to registerListener
    internal var sensorSampleTime = 100

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /// set sensors .
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // getDefaultSensor gives null on a device without that sensor type.
        gyroscope = sensorManager!!.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
        accelerometer = sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        rotation = sensorManager!!.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
        orientation = sensorManager!!.getDefaultSensor(Sensor.TYPE_ORIENTATION)
        setContentView(R.layout.activity_air_mouse)


        // click button and wifi manager .
        clickButton = findViewById(R.id.click_button) as ImageView
        wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        clickButton.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view:View){
                CBoxClient.instance(applicationContext).sendClick(wifiManager)
            }
        })


        // touch pad
        touchpad = findViewById(R.id.touch_pad) as RelativeLayout
        // The listener removes itself on its first call, so the touch pad is measured once, after
        // layout, when its size is no longer 0.
        val viewTreeObserver = touchpad.getViewTreeObserver()
        viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout () {
                        // measure the touch pad once it has been laid out
                        touchpad.getViewTreeObserver().removeGlobalOnLayoutListener(this)
                        width = touchpad.getMeasuredWidth()
                        height = touchpad.getMeasuredHeight()
                        viewCoords[0] = touchpad.getLeft();
                        viewCoords[1] = touchpad.getTop();
                    }
                }
        )

        // screen width and height
        val displaymetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displaymetrics);
        // get remote machine screen width and height then turn on mouse
        val callback = object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.i(TAG, "false")
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // parse the JSON response to read the remote screen size
                try {
                    // The flag is set before parsing, so it stays on even when the body is not
                    // valid JSON and the screen size remains 0.
                    cursorON = true
                    val responseData = response.body().string()
                    Log.i(TAG, "alldata: $responseData")

                    val screenSizeJson = JSONObject(responseData)
                    Log.i(TAG, "screen width: " + screenSizeJson.optString("screen_width"))
                    Log.i(TAG, "screen height: " + screenSizeJson.optString("screen_height"))
                    // optString returns the value as text whatever its JSON type, so a numeric
                    // field such as 1920 is read as "1920" and then parsed.
                    screenWidth = screenSizeJson.optString("screen_width").toInt()
                    screenHeight = screenSizeJson.optString("screen_height").toInt()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                Log.i(TAG, "true")
            }
        }
        // The request runs asynchronously, so touches and sensor events can arrive before the
        // screen size is known.
        CBoxClient.instance(applicationContext).turnONCursor(callback)
        touchpad.setOnTouchListener( object : View.OnTouchListener {
            override fun onTouch(view:View, motionEvent:MotionEvent):Boolean{
                // get pointer index from the event object
                val pointerIndex = motionEvent.actionIndex

                // get pointer ID
                val pointerId =  motionEvent.getPointerId(pointerIndex)

                // get masked (not specific to a pointer) action
                val maskedAction = motionEvent.actionMasked

                // avoid dividing by zero before the touch pad is measured
                if (this@AirMouse.height == 0) {
                    this@AirMouse.height = 1
                }
                if (this@AirMouse.width == 0) {
                    this@AirMouse.width = 1
                }

                Log.i(TAG, "motion event X: " + motionEvent.x)
                Log.i(TAG, "remote screen Height: " + screenHeight)
                Log.i(TAG, "local screen Height: " + this@AirMouse.height)
                // These logs divide the two sizes as integers first, so 1920 / 1080 gives 1 and
                // the logged value is just the raw offset. The value actually sent multiplies
                // before dividing: x = 540 on a 1080-wide pad maps to 540 * 1920 / 1080 = 960.
                Log.i(TAG, "mobile x " +(motionEvent.x - viewCoords[0])*(screenWidth / this@AirMouse.width))
                Log.i(TAG, "mobile x " + (motionEvent.y - viewCoords[1]) * (screenHeight / this@AirMouse.height))

                // Until the remote screen size arrives, screenWidth and screenHeight are 0, so
                // every touch is sent as position (0, 0).
                // The event's coordinates are already relative to the touch pad.
                CBoxClient.instance(applicationContext).sendMousePosition(
                        (motionEvent.x * screenWidth / this@AirMouse.width),
                        (motionEvent.y * screenHeight / this@AirMouse.height),
                        wifiManager)
                // Returning true consumes the event, so every move event in the gesture reaches
                // this listener and sends another position.
                return true
            }
        })
    }

    override fun onPause () {
        super.onPause()
        // Removes this listener from every sensor it was registered on.
        sensorManager!!.unregisterListener(this)
    }

    override fun onResume () {
        super.onResume()
        Log.i(TAG, "delay: 3")
        // registerListener takes this third argument as a sampling period in microseconds. Only
        // the orientation sensor is registered here.
        sensorManager!!.registerListener(this, orientation, sensorSampleTime)
    }

    override fun onSensorChanged (event:SensorEvent){
        // Gyroscope and accelerometer readings are only logged.
        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE){
            Log.i(TAG, "gyro sensor changed")
            Log.i(TAG, "X-axis" + event.values[0])
            Log.i(TAG, "Y-axis" + event.values[1])
            Log.i(TAG, "Z-axis" + event.values[2])
        }

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
            Log.i(TAG, "accelerometer sensor changed")
        }

        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR){

            // callback for air mouse position requests; it is not passed to any request
            val airMousePositionCallback = object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Log.i(TAG, "Failed, Changing Position from air mouse")
                }

                override fun onResponse(call: Call, response: Response) {
                    Log.i(TAG, "Air mouse location sent successfully")
                }
            }

            // screenHeight / 3 is integer division done first: with 1080 it gives 360, so a value
            // of 0.5 becomes 2.5 * 360 = 900.
            val xSent:Float = (event.values[0] + 2) * (screenHeight / 3)
            val zSent:Float = (event.values[2]+ 2) * (screenWidth / 3)
            val ySent:Float = (event.values[1] + 2) * (screenHeight / 3)


            Log.i(TAG, "rotational sensor changed")

            // This branch only updates the stored values; it sends no position.
            if ((Math.abs(xSent - oldSensorValueX) > 10 || Math.abs(zSent - oldSensorValueZ) > 10) && cursorON) {
                oldSensorValueX = xSent
                oldSensorValueY = ySent
                oldSensorValueZ = zSent
            }



            Log.i(TAG, "X-axis-rotational" + event.values[0])
            Log.i(TAG, "Y-axis-rotational" + event.values[1])
            Log.i(TAG, "Z-axis-rotational" + event.values[2])
        }
        if (event.sensor.type == Sensor.TYPE_ORIENTATION){
            val  x:Float = (event.values[0] + 2) * (screenHeight / 3)
            // The scale factors are integer quotients: a height of 1080 gives 1080 / 75 = 14, so
            // pitch -20 becomes 30 * 14 = 420. A width of 1920 gives 1920 / 30 = 64, so roll 0
            // becomes 15 * 64 = 960.
            val pitch:Float = (event.values[1] + 50) * (screenHeight / 75)
            val roll:Float = (event.values[2] + 15) * (screenWidth / 30)

            // move the mouse only on a noticeable change
            if ((Math.abs(pitch - oldPitch) > 10 || Math.abs(roll - oldRoll) > 10)&& cursorON)
            {
                // Roll drives the horizontal position and pitch the vertical one. While the screen
                // size is still 0, both come out as 0 and never pass the threshold.
                CBoxClient.instance(applicationContext).sendMousePosition(roll, pitch, wifiManager)
                oldPitch = pitch
                oldRoll = roll
            }



            Log.i(TAG, "azimuth" + event.values[0])
            Log.i(TAG, "pitch" + event.values[1])
            Log.i(TAG, "roll" + event.values[2])
        }
    }

    /**
     * Accuracy changes are ignored.
     */
    override fun onAccuracyChanged (sensor:Sensor, accuracy:Int){
    }
}
