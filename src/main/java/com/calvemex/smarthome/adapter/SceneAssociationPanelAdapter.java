/*
 * RecyclerView adapter of scene-panel keys, each shown with a checkbox. The check states are kept
 * in a boolean array that is parallel to the list. The row and the checkbox both update that
 * array, and getSelectedItem turns it back into the checked DeviceInfo objects.
 */
package com.calvemex.smarthome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.smarthome.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Scene-panel keys (one row per key) with a checkbox each; the checked keys are the ones the scene is linked to.
 */
public class SceneAssociationPanelAdapter extends RecyclerView.Adapter<SceneAssociationPanelAdapter.ViewHolder> {
    private Context context;
    private List<DeviceInfo> list;
    private boolean[] checked;

    public SceneAssociationPanelAdapter(Context context, List<DeviceInfo> list) {
        this.context = context;
        // A null list becomes empty, so there are no rows and the array has length 0.
        this.list = list != null ? list : new ArrayList<DeviceInfo>();
        // Sized once here, so the list must keep its length for as long as this adapter is used.
        checked = new boolean[this.list.size()];
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_scene_panel, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        DeviceInfo panel = list.get(position);
        holder.tvName.setText(panel.getName());
        // The key and, when the key already runs a scene, that scene's name.
        String key = context.getString(R.string.scene_panel_key, panel.getAttr());
        // Only a non-empty scene name is appended. For example, key 1 already running scene Home
        // shows the key label followed by " (Home)".
        if (panel.getSceneName() != null && !panel.getSceneName().isEmpty()) {
            key = key + " (" + panel.getSceneName() + ")";
        }
        holder.tvKey.setText(key);
        // Restored from the array, because a recycled holder still shows the previous row's state.
        holder.cbSelect.setChecked(checked[position]);
        holder.cbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs after the checkbox has toggled, so isChecked() is the new value.
                checked[holder.getAdapterPosition()] = holder.cbSelect.isChecked();
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the checkbox so that its listener is the only thing that writes to
                // the array.
                holder.cbSelect.performClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The checked keys, in list order.
     */
    public ArrayList<DeviceInfo> getSelectedItem() {
        // For example, with rows 0 and 2 checked it returns [list.get(0), list.get(2)], the same
        // objects, not copies.
        ArrayList<DeviceInfo> selected = new ArrayList<>();
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                selected.add(list.get(i));
            }
        }
        return selected;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvKey;
        CheckBox cbSelect;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvKey = (TextView) itemView.findViewById(R.id.tv_key);
            cbSelect = (CheckBox) itemView.findViewById(R.id.cb_select);
        }
    }
}
