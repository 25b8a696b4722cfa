/*
 * Binds a list of Employee to a two-type list: position 0 always shows a fixed header row, and
 * every later position shows one employee's name and order count. Because the header takes slot 0,
 * the element stored at index 0 of the list is never displayed.
 */
package net.eldazo.ewant_ydd.houyanping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.eldazo.ewant_ydd.R;
import net.eldazo.ewant_ydd.houyanping.entity.Employee;

/**
 * 统计列表:第0行为表头,其余为店员姓名和回复数
 */
public class TJListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Employee> items;

	public TJListAdapter(Context context, List<Employee> items) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Employee getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Two view types let the ListView recycle header and row views separately, so getView is never
	 * handed a header view to fill for an employee row.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			return convertView != null ? convertView : inflater.inflate(R.layout.title_tongji, null);
		}
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_tongji, null);
		}
		Employee emp = items.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(emp.getName());
		((TextView) convertView.findViewById(R.id.num)).setText(String.valueOf(emp.getOrder_num()));
		return convertView;
	}
}
