/*
 * Adapter for a dialog's check list. It builds one NameValue per option string and pre-checks the
 * options named in a "/"-separated string. Tapping a row toggles it and keeps at most one item
 * checked, then redraws. Callers read the final choice back through getData.
 */
package com.welvivel.bangmamatao.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvivel.bangmamatao.R;

import java.util.ArrayList;

// Dialog的Adapter
public class HobbiesCheckListDialogAdapter extends BaseArrayListAdapter {

	/**
	 * One option's label and its checked flag.
	 */
	public class NameValue {
		public String name = "";
		public boolean cheacked = false;

		public NameValue(String name, boolean cheacked) {
			this.name = name;
			this.cheacked = cheacked;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public boolean isCheacked() {
			return cheacked;
		}

		public void setCheacked(boolean cheacked) {
			this.cheacked = cheacked;
		}
	}

	public class ViewHolder {
		public HandyTextView textView = null;
		public ImageView imageView = null;
	}

	/**
	 * Shared holder, replaced on every getView call.
	 */
	private ViewHolder holder;

	/**
	 * Same order as the strings passed in, so index j here matches strings[j].
	 */
	private ArrayList<NameValue> data = new ArrayList<NameValue>();

	public HobbiesCheckListDialogAdapter(Context ctx, String old, String[] strings) {
		super(ctx, strings);
		// Example: old "A/B" with strings {"A","C","B"} checks A and B. Several items can
		// therefore start checked, and duplicate labels are all checked.
		String[] peiShusN = old.split("/");
		for (int i = 0; i < strings.length; i++) {
			data.add(new NameValue(strings[i], false));
		}
		
		for (int i = 0; i < peiShusN.length; i++) {
			for (int j = 0; j < strings.length; j++) {
				if (peiShusN[i].equals(data.get(j).getName())) {
					// 符合条件
					data.get(j).setCheacked(true);
				}
			}
		}
	}

	@Override
	// 获得每个Item的View
	public View getView(int position, View convertView, ViewGroup parent) {

		// Copied into a final local so the click listener below can use this row's position.
		final int index = position;
		if ((convertView != null) && (convertView.getTag() != null)) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listitem_dialog, null);
			holder.textView = (HandyTextView) convertView.findViewById(R.id.listitem_dialog_text);
			holder.imageView = (ImageView) convertView.findViewById(R.id.listitem_dialog_icon);
			convertView.setTag(holder);
		}

		holder.textView.setText(data.get(position).getName());
		// 判断是否显示打勾图标
		if (data.get(position).isCheacked()) {
			holder.imageView.setVisibility(View.VISIBLE);
		} else {
			holder.imageView.setVisibility(View.GONE);
		}
		// The listener is rebuilt on every bind, so a recycled row toggles the item it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (data.get(index).isCheacked()) {
					data.get(index).setCheacked(false);
				} else {
					// If any item is checked, all are cleared first. Example: with A checked,
					// tapping C leaves only C checked, and with A and B pre-checked, tapping C
					// also leaves only C.
					if (getCheckedNum() >= 1) {
						// 单选：先全部置否，再选中当前项
						for (NameValue namevalue : data) {
							namevalue.setCheacked(false);
						}
					}
					data.get(index).setCheacked(true);
				}
				// Redraws every row so the check icons match the data.
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	/**
	 * Counts the checked items by scanning the whole list.
	 */
	private int getCheckedNum() {
		int num = 0;
		for (NameValue namevalue : data) {
			if (namevalue.isCheacked()) {
				num++;
			}
		}
		return num;
	}

	/**
	 * Returns the adapter's own list, so changes the caller makes to it affect what the dialog
	 * shows.
	 */
	public ArrayList<NameValue> getData() {
		return data;
	}

}
