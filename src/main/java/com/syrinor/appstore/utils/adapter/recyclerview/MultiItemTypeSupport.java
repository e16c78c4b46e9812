package com.syrinor.appstore.utils.adapter.recyclerview;

/**
 * Maps item types to layouts for multi item lists.
 *
 * @param <T> - the data class of list
 */
public interface MultiItemTypeSupport<T> {
    /**
     * Maps a type returned by getItemViewType to the layout to use.
     */
    int getLayoutId(int itemType);
    int getItemViewType(int position, T t);
}
