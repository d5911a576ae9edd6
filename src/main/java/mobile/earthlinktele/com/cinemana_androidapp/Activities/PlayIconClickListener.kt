/*
 * Chooses where a tapped play icon sends the video: when the box client is connected and box
 * binding is on in preferences, it sends the video model to the box over UDP; otherwise it starts
 * the local player with the video file.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Activities

import android.view.View

import mobile.earthlinktele.com.cinemana_androidapp.Helpers.CBoxClient
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.CBoxUDPClient
import mobile.earthlinktele.com.cinemana_androidapp.Helpers.PrefsManager

internal class PlayIconClickListener(val activity: VideoInfoActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (CBoxClient.instance(activity).isConnected() &&
            PrefsManager.getCBoxBind(activity.applicationContext)
        ) {
            val udpSocketWaitingTimeout = 5000
            // The icon stays disabled and dimmed until CBoxUdpResponseCallback restores it, which
            // blocks repeat taps while a reply is pending.
            activity.playIcon.isEnabled = false
            activity.playIcon.alpha = .5f
            activity.progressBar.visibility = View.VISIBLE

            CBoxUDPClient.instance(activity)
                    .open(activity.videoModel,
                            udpSocketWaitingTimeout,
                            CBoxUdpResponseCallback(this))
        } else activity.startCinemanaPlayer(activity.videoFile)
    }

}
