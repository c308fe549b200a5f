/*
 * Base list adapter for chat messages. It keeps its own copy of the rows, and getView reuses row
 * views by keeping each row's holder in the view tag. Subclasses supply the row view and its
 * holder, and the holder binds each position.
 */
package com.cylatra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cylatra.entity.chat.AbsChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类的职责：聊天列表适配器基类, 行视图由子类创建, 值由AbstractViewHolder绑定
 */
public abstract class AbstractAdapter extends BaseAdapter {

	protected List<AbsChatMessage> mList = new ArrayList<AbsChatMessage>();

	/**
	 * 替换数据并刷新. The list is copied, so later changes to the caller's list are not seen
	 * until the next call. Null clears the rows.
	 */
	public void notifyData(List<AbsChatMessage> list) {
		mList = new ArrayList<AbsChatMessage>();
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across notifyData calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AbstractViewHolder viewHolder;
		if (convertView == null) {
			convertView = createView(parent.getContext());
			viewHolder = createViewHolder(convertView);
			// Storing the holder in the tag lets recycled views skip createViewHolder; the else
			// branch relies on every view made here carrying one.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AbstractViewHolder) convertView.getTag();
		}
		// Binding runs for new and recycled views alike, so initValue must overwrite every field
		// of the row.
		viewHolder.initValue(position);
		return convertView;
	}

	protected abstract View createView(Context context);

	protected abstract AbstractViewHolder createViewHolder(View convertView);
}
