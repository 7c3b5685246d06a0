/*
 * Per-item callbacks that pick a layout id and view type, plus the type count.
 */
package com.meltalix.meltalix.util;

public interface MultiItemTypeSupport<T> {

    public int getLayoutId(int position, T t);

    public int getViewTypeCount();

    public int getItemViewType(int position, T t);
}
