/*
 * Lists the system messages held by SysMsgDao in a swipe-menu list. onCreateView loads the
 * messages, builds the adapter over them and installs a swipe menu with one red delete item.
 * Deleting removes the message from the DAO and from the in-memory list, then refreshes the
 * adapter. Tapping a row opens AdvertiseActivity with that message's id.
 */
package net.eldazo.ewant_ydd.houyanping.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.List;

import net.eldazo.ewant_ydd.R;
import net.eldazo.ewant_ydd.houyanping.activity.AdvertiseActivity;
import net.eldazo.ewant_ydd.houyanping.adapter.XTXXListAdapter;
import net.eldazo.ewant_ydd.houyanping.app.App;
import net.eldazo.ewant_ydd.houyanping.dal.SysMsgDao;
import net.eldazo.ewant_ydd.houyanping.entity.SysMsg;
import net.eldazo.ewant_ydd.swipemenulistview.SwipeMenu;
import net.eldazo.ewant_ydd.swipemenulistview.SwipeMenuCreator;
import net.eldazo.ewant_ydd.swipemenulistview.SwipeMenuItem;
import net.eldazo.ewant_ydd.swipemenulistview.SwipeMenuListView;

@SuppressLint("NewApi")
public class XTXXFragment extends Fragment{
	
	private SwipeMenuListView xtxx_list;
	private XTXXListAdapter adapter;
	private SysMsgDao dao;
	private List<SysMsg> items;
	/**
	 * Reassigned each time the creator builds a menu, so it holds only the most recently created
	 * item.
	 */
	protected SwipeMenuItem deleteItem;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.xtxx_list_fragment, null);
		xtxx_list = (SwipeMenuListView) contentView.findViewById(R.id.xtxx_list);
		// Must run before the adapter is built, since it sets the items list the adapter is given.
		initData();
		adapter = new XTXXListAdapter(App.getContext(),items);
		xtxx_list.setAdapter(adapter);
		SwipeMenuCreator creator = createMenuCreator();

		xtxx_list.setMenuCreator(creator);
		setListeners();
		return contentView;
	}

	private void setListeners() {
		xtxx_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The entry is removed from storage first, then the same index is dropped from
				// items, the list passed to the adapter, before the adapter is notified.
				dao.removeSysMsg(items.get(position));
				items.remove(position);
				adapter.notifyDataSetChanged();
				return false;
			}
		});

		xtxx_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(),AdvertiseActivity.class);
				// The row position is used directly as the index into items.
				intent.putExtra("msgID", items.get(position).getId());
				getActivity().startActivity(intent);
			}
		});
	}

	private void initData() {
		dao = new SysMsgDao(getActivity());
		items = dao.getSysMsgs();
	}

	private SwipeMenuCreator createMenuCreator() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				deleteItem = new SwipeMenuItem(
						App.getContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.RED));
				// set item width
				deleteItem.setWidth(dip2px(App.getContext(), 100));
				// set item title
				deleteItem.setTitleColor(Color.WHITE);
				deleteItem.setTitleSize(17);
				deleteItem.setTitle("删除");
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};

		

		return creator;
	}

	/**
	 * Multiplies by the display density and adds 0.5 so the int cast rounds to the nearest pixel.
	 * At density 2.0, 100 dp gives 200.5 and then 200; at 1.33 it gives 133.5 and then 133.
	 */
	public static int dip2px(Context context, float dipValue) {  
        float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dipValue * scale + 0.5f);  
}  
}
