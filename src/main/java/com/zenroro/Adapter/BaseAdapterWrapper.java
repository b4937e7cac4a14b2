/*
 * Base for list adapters backed by a List: it answers count, item and id from the list and keeps
 * the context and an inflater built from it for subclasses, which supply getView.
 */
package com.zenroro.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/*
 * 以List为数据源的适配器基类
 */
public abstract class BaseAdapterWrapper<T> extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<T> list = new ArrayList<T>();

	public BaseAdapterWrapper(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list itself, not a copy, and does not call notifyDataSetChanged.
	 */
	public void setList(List<T> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when items before it are added or removed.
		return position;
	}

	public Context getContext() {
		return context;
	}

	public LayoutInflater getLayoutInflater() {
		return layoutInflater;
	}
}
