package com.syrinor.appstore.utils.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * an interface of the child view click listener in the mutil item
 */
public interface OnMDLItemChildClickListener {
    /**
     * Reports a click on a child view along with the index of its item.
     */
    void onItemChildClick(ViewGroup parent, View view, int position);
}
