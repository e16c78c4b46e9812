package com.syrinor.appstore.utils.adapter.recyclerview;

import android.view.View;
import android.view.ViewGroup;

/**
 * Click and long click listener for list items.
 *
 * @param <T> - the data class of list
 */
public interface OnItemClickListener<T> {
    /**
     * Handlers get both the row's data and its index; onItemLongClick returns whether it handled
     * the event.
     */
    void onItemClick(ViewGroup parent, View view, T t, int position);

    boolean onItemLongClick(ViewGroup parent, View view, T t, int position);
}
