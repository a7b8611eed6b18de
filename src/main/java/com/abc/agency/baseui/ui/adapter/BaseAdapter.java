/*
 * Abstract base that list adapters here extend, binding CommonAdapter to BaseViewHolder
 * subclasses.
 */
package com.abc.agency.baseui.ui.adapter;

import com.pulltorefresh.tyk.library.adapter.CommonAdapter;
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;

public abstract class BaseAdapter<T, VH extends BaseViewHolder> extends CommonAdapter<T, VH> {

}
