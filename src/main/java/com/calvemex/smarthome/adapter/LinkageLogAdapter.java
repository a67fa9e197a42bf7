/*
 * Feeds a ListView with scene log rows, each showing a SceneLogBean's scene name, timestamp and
 * phone. getView inflates item_scene_log only when no view is given to recycle, and caches its
 * TextViews in a ViewHolder kept in the view's tag. It then fills them from the entry at that
 * position.
 */
package com.calvemex.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvemex.smarthome.R;
import com.calvemex.smarthome.bean.SceneLogBean;

import java.util.ArrayList;

public class LinkageLogAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SceneLogBean> list;
    private LayoutInflater inflater;

    public LinkageLogAdapter(Context mContext, ArrayList<SceneLogBean> mlist) {
        this.context = mContext;
        this.list = mlist;
        this.inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for one.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Recycled rows reuse the ViewHolder from their tag instead of searching the layout again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_scene_log, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvSceneName = (TextView) convertView.findViewById(R.id.tv_scene_name);
            viewHolder.tvPhone = (TextView) convertView.findViewById(R.id.tv_scene_phone);
            viewHolder.tvVoluntary = (TextView) convertView.findViewById(R.id.tv_scene_voluntary);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_scene_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvSceneName.setText(list.get(position).getScenename());
        viewHolder.tvTime.setText(list.get(position).getTimestamp());
        viewHolder.tvPhone.setText(list.get(position).getPhone());
        // The voluntary field is hidden on every bind, so no row ever shows it.
        viewHolder.tvVoluntary.setVisibility(View.GONE);
        return convertView;
    }

    class ViewHolder {
        TextView tvSceneName;
        TextView tvVoluntary;
        TextView tvTime;
        TextView tvPhone;


    }
}
