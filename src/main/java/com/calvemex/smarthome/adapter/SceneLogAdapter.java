/*
 * Shows scene log entries in an AdapterView, one row per SceneLogBean, with the scene name, phone,
 * timestamp and an execution-mode label. getView reuses recycled rows through a ViewHolder stored
 * in the view's tag, so the id lookups run once per inflated row.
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

public class SceneLogAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<SceneLogBean> list;
    public SceneLogAdapter(Context context, ArrayList<SceneLogBean> list) {
        this.context = context;
        this.list = list;
        // The inflater is fetched once here and reused for every new row in getView.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return list != null ?list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Rows are inflated only when no recycled view is passed in, and the holder is tagged on
        // the view so later calls can skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_scene_log,parent,false);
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
        // Only the exact string "1" shows the automatic label (自动执行); any other value shows the
        // manual one (手动执行).
        if(list.get(position).getIsvoluntary().equals("1") ){
            viewHolder.tvVoluntary.setText("自动执行");
        }else {
            viewHolder.tvVoluntary.setText("手动执行");
        }
        return convertView;
    }
    class ViewHolder {
        TextView tvSceneName;
        TextView tvPhone;
        TextView tvVoluntary;
        TextView tvTime;
    }
}
