/*
 * Turns a list of Prescription records into rows whose layout depends on each record's type, with
 * types 1, 2 and 3 mapped to three different row layouts. getView reuses a recycled row only when
 * the type stored in its holder matches the item's type, and otherwise inflates a new row. It then
 * fills the date label. For type 2 only, it also fills the user, address and distance fields and
 * sets a click handler that opens the detail screen with the record's id.
 */
package net.eldazo.ewant_ydd.houyanping.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.eldazo.ewant_ydd.R;
import net.eldazo.ewant_ydd.houyanping.activity.DTDetailActivity;
import net.eldazo.ewant_ydd.houyanping.entity.Prescription;

import org.ocpsoft.prettytime.PrettyTime;

@SuppressLint("SimpleDateFormat")
public class DTListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Held by reference, so changes made to the caller's list appear after notifyDataSetChanged.
	 */
	private List<Prescription> items;

	private Context context;

	public DTListAdapter(Context context, List<Prescription> items) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Prescription getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Prescription item = getItem(position);
		ViewHolder viewholder = null;
		// With no recycled view, inflate the layout for this item's type and cache its text views
		// in a holder stored as the view's tag.
		if (convertView == null) {
			switch (item.getType()) {
			case 1:
				convertView = inflater.inflate(R.layout.dt_list_item1, null);
				viewholder = new ViewHolder();
				viewholder.time = (TextView) convertView
						.findViewById(R.id.txt_time);
				// The stored type lets a later recycle detect a layout mismatch.
				viewholder.type = 1;
				convertView.setTag(viewholder);
				break;
			case 2:
				convertView = inflater.inflate(R.layout.dt_list_item2, null);
				viewholder = new ViewHolder();
				viewholder.time = (TextView) convertView
						.findViewById(R.id.txt_time);
				viewholder.username = (TextView) convertView
						.findViewById(R.id.txt_user);
				viewholder.position = (TextView) convertView
						.findViewById(R.id.txt_position);
				viewholder.distance = (TextView) convertView
						.findViewById(R.id.txt_distance);
				viewholder.type = 2;
				convertView.setTag(viewholder);
				break;
			case 3:
				convertView = inflater.inflate(R.layout.dt_list_item3, null);
				viewholder = new ViewHolder();
				viewholder.time = (TextView) convertView
						.findViewById(R.id.txt_time);
				viewholder.type = 3;
				convertView.setTag(viewholder);
				break;
			default:
				break;
			}
		} else {
			viewholder = (ViewHolder) convertView.getTag();
			// The list can hand back a row built for another type, for example a type 1 row for a
			// type 2 item. That row lacks the user, address and distance views, so a new row is
			// inflated instead.
			if (item.getType() != viewholder.type) {
				switch (item.getType()) {
				case 1:
					convertView = inflater.inflate(R.layout.dt_list_item1, null);
					viewholder = new ViewHolder();
					viewholder.time = (TextView) convertView
							.findViewById(R.id.txt_time);
					viewholder.type = 1;
					convertView.setTag(viewholder);
					break;
				case 2:
					convertView = inflater.inflate(R.layout.dt_list_item2, null);
					viewholder = new ViewHolder();
					viewholder.time = (TextView) convertView
							.findViewById(R.id.txt_time);
					viewholder.username = (TextView) convertView
							.findViewById(R.id.txt_user);
					viewholder.position = (TextView) convertView
							.findViewById(R.id.txt_position);
					viewholder.distance = (TextView) convertView
							.findViewById(R.id.txt_distance);
					viewholder.type = 2;
					convertView.setTag(viewholder);
					break;
				case 3:
					convertView = inflater.inflate(R.layout.dt_list_item3, null);
					viewholder = new ViewHolder();
					viewholder.time = (TextView) convertView
							.findViewById(R.id.txt_time);
					viewholder.type = 3;
					convertView.setTag(viewholder);
					break;
				default:
					break;
				}
			}
		}
		// Comparing the formatted day strings tests whether the record falls on the same calendar
		// day as now, in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		// 判断当前是否是今天，如果是today，显示”今天“
		if (sdf.format(new Date(item.getTime())).equals(sdf.format(new Date()))) {
			viewholder.time.setText("今天");
		} else {
			viewholder.time.setText(sdf.format(new Date(item.getTime())));
		}

		// Type 2 rows overwrite the date label set above. Same-day records get relative text from
		// PrettyTime, and older ones show only hour and minute, so a record from 14:05 on an
		// earlier day reads "14:05".
		if (2 == item.getType()) {
			viewholder.distance.setText(item.getDistance() + "km");
			viewholder.position.setText(item.getAddress());
			viewholder.username.setText("用户" + item.getUserName() + "上传了处方");
			if (sdf.format(new Date(item.getTime())).equals(
					sdf.format(new Date()))) {
				Date date = new Date(item.getTime());
				Date now = new Date();
				PrettyTime t = new PrettyTime(now);
				viewholder.time.setText(t.format(date));
			} else {
				SimpleDateFormat sdf_2 = new SimpleDateFormat("HH:mm");
				viewholder.time.setText(sdf_2.format(new Date(item.getTime())));
			}

			// Set on every bind, so a recycled row's old listener is replaced by one that carries
			// the current item's id.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, DTDetailActivity.class);
					intent.putExtra("preID", item.getId());
					// Lets startActivity work when the adapter's context is not an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches a row's views and the type of layout they came from; only type 2 rows fill username,
	 * position and distance.
	 */
	private class ViewHolder {
		private TextView time;
		private TextView username;
		private TextView position;
		private TextView distance;

		private int type;
	}

}
