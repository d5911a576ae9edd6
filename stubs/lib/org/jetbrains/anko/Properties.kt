// Stand-in for Anko (org.jetbrains.anko; not served by any registry here):
// only the members this app calls, written for it.
package org.jetbrains.anko

import android.widget.TextView

var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)
