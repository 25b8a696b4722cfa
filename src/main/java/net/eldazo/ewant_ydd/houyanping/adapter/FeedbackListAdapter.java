/*
 * Binds feedback messages to list rows, using one layout for messages of type 1 and another for
 * every other type. Rows are recycled through a holder that records the type the row was built
 * for. When that type differs from the item's type, a fresh row is inflated. The content and time
 * are then set on the holder's views.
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
import net.eldazo.ewant_ydd.houyanping.entity.Feedback;

public class FeedbackListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Held by reference from the caller; getCount shows a null list as empty.
     */
    private List<Feedback> items;

    private Context context;

    public FeedbackListAdapter(Context context, List<Feedback> items) {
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
    public Feedback getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Feedback item = items.get(position);
        ViewHolder viewholder = null;
        if (convertView == null) {
            if (item.getType() == 1) {
                convertView = inflater.inflate(R.layout.item_feedback_me, null);
            } else {
                convertView = inflater.inflate(R.layout.item_feedback_sys, null);
            }

            viewholder = new ViewHolder();
            viewholder.content = (TextView) convertView
                    .findViewById(R.id.content);
            viewholder.time = (TextView) convertView
                    .findViewById(R.id.time);
            // The holder stores the raw type value, not which of the two layouts was chosen.
            viewholder.type = item.getType();
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
            // Raw types are compared, so a recycled type 2 row given a type 3 item is inflated
            // again even though both use the same layout.
            if (viewholder.type != item.getType()) {
                if (item.getType() == 1) {
                    convertView = inflater.inflate(R.layout.item_feedback_me, null);
                } else {
                    convertView = inflater.inflate(R.layout.item_feedback_sys, null);
                }

                viewholder = new ViewHolder();
                viewholder.content = (TextView) convertView
                        .findViewById(R.id.content);
                viewholder.time = (TextView) convertView
                        .findViewById(R.id.time);
                viewholder.type = item.getType();
                convertView.setTag(viewholder);
            }
        }

        viewholder.content.setText(item.getContent());
        viewholder.time.setText(item.getTime());

        return convertView;
    }

    /**
     * Holds the two text views and the type their layout was inflated for.
     */
    private class ViewHolder {
        private TextView content;
        private TextView time;

        private int type;
    }

}
