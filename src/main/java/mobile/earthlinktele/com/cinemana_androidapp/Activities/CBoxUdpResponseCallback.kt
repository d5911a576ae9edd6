/*
 * After a video is sent to the box over UDP, this callback handles the reply on the UI thread. It
 * undoes the busy state that PlayIconClickListener set. If the reply contains the video's nb, it
 * shows a heads-up notification; otherwise it shows a connection toast.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Activities

import android.view.View
import android.widget.Toast

import com.hss01248.notifyutil.NotifyUtil

import mobile.earthlinktele.com.cinemana_androidapp.Helpers.CBoxUDPClient
import mobile.earthlinktele.com.cinemana_androidapp.R

internal class CBoxUdpResponseCallback(val listener: PlayIconClickListener) : CBoxUDPClient.UDPCallback {
    override fun response(data: String?) {
        listener.activity.runOnUiThread {
            listener.activity.progressBar.visibility = View.INVISIBLE
            listener.activity.playIcon.isEnabled = true
            listener.activity.playIcon.alpha = 1f
            // A null reply makes the safe call yield null, which is not true, so it falls through
            // to the toast.
            if (data?.contains(listener.activity.videoModel.nb) == true) {
                NotifyUtil.buildSimple(
                        101,
                        R.mipmap.cbox_stb_c,
                        listener.activity.videoModel.enTitle,
                        listener.activity.getString(R.string.video_sent_to_cbox),
                        null
                ).setHeadup().show()
            } else {
                Toast.makeText(listener.activity.instance, listener.activity.getString(R.string.msg_ckeck_connection), Toast.LENGTH_LONG).show()
            }
        }
    }
}
