/*
 * Positive-button listener with an empty handler, so OK only dismisses the dialog.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Activities

import android.content.DialogInterface

internal object VideoInfoOkListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
    }
}
