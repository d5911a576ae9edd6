// Stand-in for FABToolbar (com.github.fafaldo.fabtoolbar; not served by any registry here):
// only the members this app calls, written for it.
package com.github.fafaldo.fabtoolbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Holds a toolbar container (id fabtoolbar_container) and a floating action button
 * (id fabtoolbar_fab). It starts with the container hidden; show() swaps the button for the
 * container and hide() swaps them back.
 */
public class FABToolbarLayout extends RelativeLayout {

    private View mContainer;
    private View mFab;
    private boolean mToolbar;

    public FABToolbarLayout(Context context) {
        super(context);
    }

    public FABToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        String pkg = getContext().getPackageName();
        mContainer = findViewById(getResources().getIdentifier("fabtoolbar_container", "id", pkg));
        mFab = findViewById(getResources().getIdentifier("fabtoolbar_fab", "id", pkg));
        mContainer.setVisibility(GONE);
    }

    public boolean isToolbar() {
        return mToolbar;
    }

    public void show() {
        mContainer.setVisibility(VISIBLE);
        mFab.setVisibility(INVISIBLE);
        mToolbar = true;
    }

    public void hide() {
        mContainer.setVisibility(GONE);
        mFab.setVisibility(VISIBLE);
        mToolbar = false;
    }
}
