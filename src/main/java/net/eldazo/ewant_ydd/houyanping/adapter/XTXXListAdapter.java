/*
 * Binds SysMsg objects to item_xtxx rows, showing each message's title, its time formatted to the
 * minute, and its office name, and reuses row views that the ListView passes back.
 */
package net.eldazo.ewant_ydd.houyanping.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.eldazo.ewant_ydd.R;
import net.eldazo.ewant_ydd.houyanping.entity.SysMsg;

/**
 * 系统消息列表:标题、时间和发布单位
 */
@SuppressLint("SimpleDateFormat")
public class XTXXListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SysMsg> items;
	/**
	 * Renders epoch milliseconds in the default time zone; for example a time of 0 becomes
	 * 1970-01-01 00:00 when that zone is UTC. One instance serves every row through getView.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public XTXXListAdapter(Context context, List<SysMsg> items) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public SysMsg getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its inflated layout, and only the three texts are overwritten.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_xtxx, null);
		}
		SysMsg msg = items.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(msg.getTitle());
		((TextView) convertView.findViewById(R.id.time)).setText(sdf.format(new Date(msg.getTime())));
		((TextView) convertView.findViewById(R.id.office)).setText(msg.getOfficeName());
		return convertView;
	}
}
