/*
 * Shows a list of Response records in one fixed row layout and opens the detail screen for a
 * tapped row. getView inflates item_hf once for each new row and caches its views in a holder tag.
 * It then fills the reply time, upload time, user name and zhekou text, and hides the xiang and
 * youhui labels when zhekou is empty.
 */
package net.eldazo.ewant_ydd.houyanping.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.eldazo.ewant_ydd.R;
import net.eldazo.ewant_ydd.houyanping.activity.DTDetailActivity;
import net.eldazo.ewant_ydd.houyanping.entity.Response;

public class HFListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Held by reference; getCount treats null as empty.
     */
    private List<Response> items;

    private Context context;

    public HFListAdapter(Context context, List<Response> items) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Response getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder = null;
        // Because there is only one layout, any recycled row can be reused without checking what
        // kind it is.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_hf, null);
            viewholder = new ViewHolder();
            viewholder.res_time = (TextView) convertView
                    .findViewById(R.id.reply_data);
            viewholder.upload_time = (TextView) convertView
                    .findViewById(R.id.upload_data);
            viewholder.username = (TextView) convertView
                    .findViewById(R.id.user_name);
            viewholder.zhekou = (TextView) convertView
                    .findViewById(R.id.discount);
            viewholder.touxiang = (ImageView) convertView
                    .findViewById(R.id.user_head);
            viewholder.xiang = (TextView) convertView
                    .findViewById(R.id.xiang);
            viewholder.youhui = (TextView) convertView
                    .findViewById(R.id.youhui);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }


        viewholder.res_time.setText(items.get(position).getRes_time());
        viewholder.upload_time.setText(items.get(position).getUpload_time());
        viewholder.username.setText(items.get(position).getUsername());
        // Only the empty string hides the labels, and a null zhekou leaves them visible. INVISIBLE
        // keeps the labels' space, so the row layout does not shift.
        if("".equals(items.get(position).getZhekou())){
            viewholder.xiang.setVisibility(View.INVISIBLE);
            viewholder.youhui.setVisibility(View.INVISIBLE);
        }else{
            // A recycled row may still have labels hidden for an earlier item, so they must be
            // made visible again explicitly.
            viewholder.xiang.setVisibility(View.VISIBLE);
            viewholder.youhui.setVisibility(View.VISIBLE);
        }
        viewholder.zhekou.setText(items.get(position).getZhekou());

        // A new listener is set on every bind. The final position lets the click read the item at
        // that index at the moment it is tapped.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DTDetailActivity.class);
                // Lets startActivity work from a context that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Along with "preID", which DTListAdapter also sends, this sends type "huifu" and
                // the record's content.
                intent.putExtra("type", "huifu");
                intent.putExtra("preID", items.get(position).getId());
                intent.putExtra("content", items.get(position).getContent());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView res_time;
        private TextView upload_time;
        private TextView username;
        private TextView zhekou;
        private ImageView touxiang;
        private TextView xiang;
        private TextView youhui;
    }

}
