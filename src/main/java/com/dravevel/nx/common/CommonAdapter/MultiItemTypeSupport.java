/*
 * Contract letting an adapter choose layout and view type per item position.
 */
package com.dravevel.nx.common.CommonAdapter;

public interface MultiItemTypeSupport<T> {
    int getLayoutId(int position, T item);
    int getViewTypeCount();
    int getItemViewType(int postion, T item);
}
