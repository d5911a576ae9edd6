/*
 * Shows a cancelable dialog with the sorry title and the error message after a details reply could
 * not be parsed; its OK button uses VideoInfoOkListener.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Activities

import android.support.v7.app.AlertDialog

import mobile.earthlinktele.com.cinemana_androidapp.R

class VideoInfoErrorRunnable internal constructor(private val callback: VideoInfoCallback) : Runnable {

    override fun run() {
        val builder = AlertDialog.Builder(callback.activity)
        builder.setTitle(R.string.txt_sorry)
        builder.setMessage(R.string.txt_cinemana_error)
        builder.setCancelable(true)
        builder.setPositiveButton(R.string.txt_ok, VideoInfoOkListener)
        builder.show()
    }
}
