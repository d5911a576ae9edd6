/*
 * Runs a remote-control screen for a video playing on a box, sending every command through the
 * shared CBoxUDPClient instance. onCreate reads the video from intent extras, shows its title, a
 * dimmed poster and one label per quality, then sends open. The reply to open starts
 * getVideoDuration, which retries every 2.5 s until it gets a plausible duration. It then starts
 * updateCurrentPosition, which polls every 5 s and moves the seek bar and elapsed time. Seek,
 * volume, subtitle size, play/pause, skip and quality controls send one-way commands, and the
 * seeked flag stops polling from moving the seek bar just after a user seek.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Activities

import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import com.squareup.picasso.Picasso

import java.io.IOException
import java.util.Formatter
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import jp.wasabeef.picasso.transformations.ColorFilterTransformation

import mobile.earthlinktele.com.cinemana_androidapp.Adapters.Models.VideoModel.VideoModel
import mobile.earthlinktele.com.cinemana_androidapp.Base.BaseActivity
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.CBoxUDPClient
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.PrefsManager
import mobile.earthlinktele.com.cinemana_androidapp.R

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.belrivik.cinemana.player.VideoFile

/**
 * Needs both the video model and the video file extras, under the keys in the companion object,
 * before it sends anything to the box.
 */
class CBoxController : BaseActivity() {

    internal lateinit var videoFile: VideoFile
    internal lateinit var videoSeekBar: SeekBar
    internal lateinit var videoPoster: ImageView
    internal lateinit var videoTitle : TextView
    internal lateinit var elapsedTime : TextView
    internal lateinit var playPauseButton : ImageView
    internal lateinit var stopButton : ImageView
    internal lateinit var backwardButton : ImageView
    internal lateinit var forwardButton : ImageView
    internal lateinit var qualityTextLL : LinearLayout
    internal lateinit var videoModel : VideoModel
    /**
     * Stays zero until getVideoDuration accepts a reply, so a seek made before then maps to
     * position 0. The duration check and stringForTime treat it as milliseconds.
     */
    internal var videoDuration : Long = 0
    internal var wantedResolution : Int = 0
    internal var totalTime : TextView? = null
    /**
     * True for updateTimeDelay ms after a user seek, so that position replies describing the old
     * spot do not pull the seek bar back.
     */
    internal var seeked : Boolean = false
    internal var wantedPosition: Long = 0
    internal lateinit var seekTimer : Timer
    internal var getPositionTimer : Timer? = null
    internal var durationTimer : Timer? = null
    /**
     * Each step of the subtitle seek bar adds this much to minFont, so progress 0..maxFont gives
     * font sizes 25..85.
     */
    internal val step = 1
    internal var maxFont = 60
    internal val minFont = 25
    internal lateinit var mFormatBuilder: StringBuilder
    internal lateinit var mFormatter: Formatter
    /**
     * One 5000 ms delay used three ways: between position polls, for the post-seek suppression
     * window and between close retries.
     */
    internal var updateTimeDelay : Int = 5000
    internal var udpSocketWaitingTimeout : Int = 2000
    /**
     * Latest seek bar progress on the 0..1000 scale, read when the user lifts their finger.
     */
    internal var lastProgress : Int = 0
    internal lateinit var controllersLL : LinearLayout
    internal lateinit var soundSeekBar : SeekBar
    internal lateinit var subtitleSizeSeekBar : SeekBar
    internal lateinit var soundValue : TextView
    internal lateinit var subtitleSizeValue : TextView
    internal var lastSelectedPosition : Long = 0
    internal lateinit var cboxProgressBar : ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cbox_controller)
        seekTimer = Timer()
        getPositionTimer = Timer()
        durationTimer = Timer()
        mFormatBuilder = StringBuilder()
        mFormatter = Formatter(mFormatBuilder, Locale.getDefault())
        videoPoster = findViewById(R.id.videoPoster)
        cboxProgressBar = findViewById(R.id.cboxRequestsProgress)
        qualityTextLL = findViewById(R.id.qualityTextLL)
        videoSeekBar = findViewById(R.id.videoSeekBar)
        // The seek bar works in thousandths of the video duration, not in time units.
        videoSeekBar.setMax(1000)
        videoSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                lastProgress = progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                hideVideoControls()
                videoSeekBar.progress = lastProgress
                seeked = true
                // Multiplying before dividing keeps integer precision, e.g. progress 250 with
                // duration 600000 gives 150000000, then 150000 after the divide by 1000.
                val position = (lastProgress * videoDuration)
                wantedPosition = position / 1000
                Log.i(TAG, "seeking to " + wantedPosition)
                seekTo(wantedPosition)
                // Clears the suppression flag one polling interval later, so the next position
                // reply can drive the bar again.
                Handler().postDelayed({
                    seeked = false
                }, updateTimeDelay.toLong())
            }
        })
        controllersLL = findViewById(R.id.controllersLL)
        videoTitle = findViewById(R.id.videoTitle)
        elapsedTime = findViewById(R.id.elapsedTime)
        elapsedTime.setText("00:00")
        soundSeekBar = findViewById(R.id.soundSeekBar)
        // Volume steps run 0..10 and are sent as a fraction, e.g. step 7 becomes 0.7.
        soundSeekBar.max = 10
        soundSeekBar.progress = PrefsManager.getLastSelectedVolume(this)
        soundSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                soundValue.setText(seekBar.progress.toString())
                PrefsManager.setLastSelectedVolume(this@CBoxController, seekBar.progress)
                volumeTo((seekBar.progress / 10f))
            }
        })
        subtitleSizeSeekBar = findViewById(R.id.subtitleSeekBar)
        subtitleSizeSeekBar.max = maxFont
        // The stored value is an absolute font size, so it is shifted down by minFont, e.g. a
        // stored 40 sets progress 15.
        subtitleSizeSeekBar.progress = PrefsManager.getLastSelectedSubtitleSizeCBox(this) - minFont
        subtitleSizeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Reverses the shift, e.g. progress 15 gives 25 + 15 × 1 = 40. That size is saved
                // and sent to the box.
                val fontSizeValue = minFont + (seekBar.progress * step)
                subtitleSizeValue.setText(fontSizeValue.toString())
                PrefsManager.setLastSelectedFontSizeCBox(this@CBoxController, fontSizeValue)
                subtitleFontSizeTo(fontSizeValue)
            }
        })
        playPauseButton = findViewById(R.id.playPauseButton)
        // Tag 0 means playing, with the pause icon shown. playPause flips the tag and sends the
        // matching command.
        playPauseButton.setTag(0)
        playPauseButton.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                playPause()
            }
        })
        forwardButton = findViewById(R.id.forwardButton)
        forwardButton.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                CBoxUDPClient.instance(this@CBoxController).forward()
            }
        })
        backwardButton = findViewById(R.id.backwardButton)
        backwardButton.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                CBoxUDPClient.instance(this@CBoxController).backward()
            }
        })
        stopButton = findViewById(R.id.stopButton)
        stopButton.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })
        soundValue = findViewById(R.id.soundValue)
        soundValue.setText(PrefsManager.getLastSelectedVolume(this).toString())
        subtitleSizeValue = findViewById(R.id.subtitleSizeValue)
        subtitleSizeValue.setText(PrefsManager.getLastSelectedSubtitleSizeCBox(this).toString())

        // Without a video model extra, the screen stays as the bare layout and sends no commands.
        if (intent.getSerializableExtra(sVideoModel_key) != null){
            videoModel = intent.getSerializableExtra(sVideoModel_key) as VideoModel
            videoFile = intent.getSerializableExtra(sVideoFile_key) as VideoFile
            //setting title
            videoTitle.setText(
                    if (PrefsManager.isAppLanguageEn(this)){
                        videoModel.enTitle
                    }
                    else{
                        videoModel.arTitle
                    }
            )
            //loading poster
            var creator = Picasso.with(this).load(videoModel.imgMediumThumbObjUrl)
            // The poster is tinted with a color filter so the controls drawn over it stay
            // readable.
            val color = resources.getColor(R.color.paleBlack4)
            creator = creator.transform(ColorFilterTransformation(color))
            creator.into(videoPoster)
            // Keeps the controls hidden and the progress bar visible until a valid duration
            // arrives.
            hideVideoControls()

            addQualitiesTextViews()
            //first open the video
            // The box must open the video before it can answer a duration request, and its open
            // reply is taken here so the duration request does not read it.
            CBoxUDPClient.instance(this).open(videoModel, udpSocketWaitingTimeout, object : CBoxUDPClient.UDPCallback {
                // Starts the duration request whatever the open reply contains, including null.
                override fun response(data: String?) {
                    //send duration request
                    getVideoDuration();
                }
            })
        }
    }

    /**
     * Sends the seek command without waiting for or checking a reply.
     */
    fun seekTo(position : Long) {
        CBoxUDPClient.instance(this).seek(position)
    }

    private fun volumeTo(value : Float) {
        CBoxUDPClient.instance(this).volume(value)
    }

    private fun subtitleFontSizeTo(value : Int) {
        CBoxUDPClient.instance(this).subtitle(value)
    }

    /**
     * Each reply schedules the next request 5 s later on getPositionTimer, so only one position
     * request is in flight at a time. The chain ends once that timer is nulled.
     */
    fun updateCurrentPosition(){
        CBoxUDPClient.instance(this).time(udpSocketWaitingTimeout, object : CBoxUDPClient.UDPCallback {
            override fun response(data: String?) {
                if (data != null){
                    // Splits the reply on '#' and drops trailing empty parts. The position is the
                    // third field, e.g. "player#time#90000" gives 90000.
                    val separated = data.split("#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (separated.size > 2) {
                        val currentPosition = separated[2].toLong()
                        Log.i(TAG, "currentPosition: " + currentPosition)
                        // The UI update runs when the timer fires, so it shows the position
                        // received one polling interval earlier.
                        getPositionTimer?.schedule(object : TimerTask() {
                            override fun run() {
                                // The work is moved to the UI thread because it touches views and
                                // the shared formatter.
                                this@CBoxController.runOnUiThread({
                                    updateCurrentPosition()
                                    // videoDuration is above zero here, because polling starts
                                    // only after a duration is accepted. For example, position
                                    // 90000 of 600000 gives 150 on the 1000 scale.
                                    val pos: Long = (1000 * currentPosition / videoDuration)
                                    Log.i(TAG, "pos: " + pos)
                                    // A visible progress bar means the controls were hidden by a
                                    // user seek. The first poll after the suppression window
                                    // brings them back.
                                    if (cboxProgressBar.getVisibility() == View.VISIBLE && !seeked){
                                        showVideoControls()
                                    }
                                    if (!seeked) {
                                        videoSeekBar.setProgress(pos.toInt())
                                    }
                                    elapsedTime.text = stringForTime(currentPosition.toInt())
                                })
                            }
                        }, updateTimeDelay.toLong())
                    }
                    else{
                        Log.i(TAG, "wrong player duration command, e.g., not similar to player#duration#333434")
                    }
                }
                else{
                    Log.i(TAG, "updateCurrentPosition data is null")
                    // A missing reply is retried after the same delay, so polling survives dropped
                    // packets.
                    getPositionTimer?.schedule(object: TimerTask(){
                        override fun run() {
                            updateCurrentPosition()
                        }
                    }, updateTimeDelay.toLong())
                }
            }
        })
    }

    /**
     * Retries every 2.5 s on durationTimer until an accepted duration cancels that timer.
     */
    fun getVideoDuration(){
        CBoxUDPClient.instance(this).duration(udpSocketWaitingTimeout, object : CBoxUDPClient.UDPCallback{
            override fun response(data: String?) {
                // A null reply is retried only while durationTimer exists, so leaving the screen
                // stops the retries.
                if (data == null && durationTimer != null){
                    durationTimer?.schedule(object: TimerTask(){
                        override fun run() {
                            getVideoDuration()
                        }
                    }, 2500)
                }
                else if (data != null){
                    val separated = data.split("#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (separated.size > 2) {
                        val duration = separated[2].toLong()
                        // Accepts only positive durations under 1000 minutes. For example, 7200000
                        // is 120 minutes and is accepted, while 60000000 is exactly 1000 minutes
                        // and is retried.
                        if (duration > 0 && (((duration / 1000) / 60) < 1000)){
                            videoDuration = duration
                            Log.i(TAG, "videoDuration: " + videoDuration)
                            durationTimer?.cancel()
                            // Starts position polling and shows the controls on the UI thread,
                            // because this callback changes views.
                            this@CBoxController.runOnUiThread(Runnable {
                                updateCurrentPosition()
                                showVideoControls()
                            })
                        }
                        else
                        {
                            durationTimer?.schedule(object: TimerTask(){
                                override fun run() {
                                    getVideoDuration()
                                }
                            }, 2500)
                        }
                    }
                    else{
                        // On this branch no further duration request is scheduled.
                        Log.i(TAG, "wrong player duration command, e.g., not similar to player#duration#333434")
                    }
                }
            }
        })
    }

    /**
     * Swaps the icon first and then sends pause or play, based on the tag set in onCreate.
     */
    private fun playPause(){
        if ((playPauseButton.getTag() as Int) == 0){
            playPauseButton.setTag(1)
            Picasso.with(this).load(R.mipmap.play_icon_orange).into(playPauseButton)
            CBoxUDPClient.instance(this).pause()
        }
        else{
            playPauseButton.setTag(0)
            Picasso.with(this).load(R.mipmap.pause_icon_orange).into(playPauseButton)
            CBoxUDPClient.instance(this).play()
        }
    }

    /**
     * Builds one label per quality in videoFile.qualities and highlights the one whose key matches
     * wantedResolution. One listener serves all the labels.
     */
    private fun addQualitiesTextViews()
    {
        qualityTextLL.removeAllViews()
        val listener = object : View.OnClickListener {
            override fun onClick(view: View?) {
                for (i in 0..qualityTextLL.childCount - 1)
                    // Restyles every label so that only the clicked one is highlighted. It passes
                    // true so the margins set at creation stay.
                    setQualityTextStyle(qualityTextLL.getChildAt(i) as TextView, qualityTextLL.getChildAt(i) == view, true)
                // Sends the label text, which is the quality's resolutionName, as the quality
                // command.
                changeResolution((view as TextView).text.toString())
            }
        }
        for ((resolution, quality) in videoFile.qualities) {
            val qualityTextView = TextView(this)
            qualityTextView.text = quality.resolutionName
            setQualityTextStyle(qualityTextView, resolution == videoFile.wantedResolution, false)
            qualityTextView.setOnClickListener(listener)
            qualityTextLL.addView(qualityTextView)
        }
    }

    fun changeResolution(qualityName: String){
        CBoxUDPClient.instance(this).quality(qualityName)
    }

    /**
     * Resets the text appearance and then, on first styling only, sets a left margin of 20 sp in
     * pixels and 3 px on the other sides. Last, it applies the color and weight for the active or
     * inactive state.
     */
    private fun setQualityTextStyle(qualityTextView: TextView, active: Boolean, onlyBoldAndColor: Boolean){
        qualityTextView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        if (!onlyBoldAndColor){
            val fontSizeSP = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20.0f, resources.displayMetrics)
            val marginSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20.0f, resources.displayMetrics)
            val qualityTextViewsMargins = LinearLayout.LayoutParams (
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            )

            qualityTextViewsMargins.setMargins(marginSize.toInt(), 3, 3, 3)

            qualityTextView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // Replaces the params set just above, so the LinearLayout margins are the ones that
            // apply.
            qualityTextView.layoutParams = qualityTextViewsMargins
        }
        val highlightColor = resources.getColor(R.color.rich_electric_blue)
        val noHighlightColor = resources.getColor(R.color.mercury)

        if(active){
            qualityTextView.setTextColor(highlightColor)
            qualityTextView.setTypeface(null, Typeface.BOLD)
        }
        else{
            qualityTextView.setTextColor(noHighlightColor)
            qualityTextView.setTypeface(null, Typeface.NORMAL)
        }
    }

    /**
     * The progress bar's visibility also marks the controls as hidden, and updateCurrentPosition
     * reads it.
     */
    fun hideVideoControls(){
        cboxProgressBar.setVisibility(View.VISIBLE)
        videoSeekBar.visibility = View.GONE
        controllersLL.visibility = View.GONE
    }

    fun showVideoControls(){
        cboxProgressBar.setVisibility(View.INVISIBLE)
        videoSeekBar.setVisibility(View.VISIBLE)
        controllersLL.visibility = View.VISIBLE
    }

    /**
     * Turns milliseconds into clock text, e.g. 3725000 gives "1:02:05" and 125000 gives "02:05".
     * Locale.ENGLISH keeps the digits ASCII.
     */
    fun stringForTime(timeMs: Int): String {
        val totalSeconds = timeMs / 1000

        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600

        // The formatter appends to mFormatBuilder, so clearing it stops earlier results from
        // building up.
        mFormatBuilder.setLength(0)
        return if (hours > 0) {
            mFormatter.format(Locale.ENGLISH, "%d:%02d:%02d", hours, minutes, seconds).toString()
        } else mFormatter.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds).toString()
    }

    /**
     * The stop button also ends here. The !! calls assume onCreate ran and this is the first call.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        getPositionTimer!!.cancel()
        getPositionTimer!!.purge()
        // Nulling the timer makes the ?.schedule calls in pending replies do nothing, which ends
        // the polling chain.
        getPositionTimer = null

        durationTimer!!.cancel()
        durationTimer!!.purge()
        // Has the same effect on any duration retry still waiting for a reply.
        durationTimer = null

        seekTimer.cancel()
        seekTimer.purge()
        CBoxUDPClient.instance(this).close()
        CBoxUDPClient.instance(this).close()
    }

    /**
     * Limits how many more times close() resends the close command after an unconfirmed reply.
     */
    internal var closeRetries : Int = 5
    fun close(){
        CBoxUDPClient.instance(this).close(udpSocketWaitingTimeout, object : CBoxUDPClient.UDPCallback{
            override fun response(data: String?) {
                // Retries when the reply is missing or lacks the close command text. It stops once
                // the counter reaches zero.
                if ((data == null || !data.contains(CBoxUDPClient.COMMAND_PLAYER_CLOSE)) && closeRetries != 0){
                    Handler().postDelayed({
                        close()
                        // The counter drops after the retry is sent, so at most five retries
                        // follow the first attempt.
                        closeRetries--
                    }, updateTimeDelay.toLong())
                }
            }
        })
    }

    companion object {
        private val TAG = CBoxController::class.java.simpleName
        var sVideoFile_key : String = "videoFile"
        var sVideoModel_key : String = "videoModel"
    }

    /**
     * OkHttp callback that shows a not-connected toast on the UI thread when the request fails.
     */
    internal var cboxCallback: Callback = object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            this@CBoxController.runOnUiThread(Runnable { Toast.makeText(this@CBoxController, getString(R.string.msg_cbox_not_connected), Toast.LENGTH_SHORT).show() })
        }

        @Throws(IOException::class)
        override fun onResponse(call: Call, response: Response) {
            // Closes the response body so OkHttp can release the connection. The body is not read.
            response.body()!!.close()
            this@CBoxController.runOnUiThread(Runnable {

            })
        }
    }
}
