// Stand-in for ExpandableLayout (net.cachapa.expandablelayout; not served by any registry here):
// only the members this app calls, written for it.
package net.cachapa.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Shows its content when expanded and is gone when collapsed; it follows its own visibility. */
public class ExpandableLayout extends FrameLayout {

    public ExpandableLayout(Context context) {
        super(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        return getVisibility() == VISIBLE;
    }

    public void expand() {
        setVisibility(VISIBLE);
    }

    public void collapse() {
        collapse(true);
    }

    /** The change is immediate whether or not animate is asked for. */
    public void collapse(boolean animate) {
        setVisibility(GONE);
    }
}
