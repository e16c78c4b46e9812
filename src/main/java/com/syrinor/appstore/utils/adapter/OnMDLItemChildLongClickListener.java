package com.syrinor.appstore.utils.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * an interface of the child view long click listener in the mutil item
 */
public interface OnMDLItemChildLongClickListener {
    /**
     * The return value tells whether the long click was handled.
     */
    boolean onItemChildLongClick(ViewGroup parent, View view, int position);
}
