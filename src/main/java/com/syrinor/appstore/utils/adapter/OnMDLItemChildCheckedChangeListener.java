package com.syrinor.appstore.utils.adapter;

import android.view.ViewGroup;
import android.widget.CompoundButton;

/**
 * an interface of checked listener in the item of mutil
 */
public interface OnMDLItemChildCheckedChangeListener {
    /**
     * Reports a checkable child's new state along with the index of its item.
     */
    void onItemChildCheckedChanged(ViewGroup parent, CompoundButton button, int position, boolean checked);
}
