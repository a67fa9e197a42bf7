/*
 * Lists scenes in a RecyclerView with a check box on each row and keeps a single selection, whose
 * index callers read through getSelectedPos. Tapping a box records that position and sends a
 * payload update to the previously checked row. The payload bind path then unchecks that row
 * without resetting its title.
 */
package com.calvemex.smarthome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calvemex.netsdk.model.Scene;
import com.calvemex.smarthome.R;

import java.util.List;

public class SceneSelectAdapter extends RecyclerView.Adapter<SceneSelectAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Index of the checked row, or -1 while nothing has been chosen.
     */
    private int selectedPos = -1;
    private List<Scene> list;
    private Context context;
    public SceneSelectAdapter(List<Scene> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_week,parent,false);
        ViewHolder vh = new ViewHolder(root);
        root.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position, List<Object> payloads) {
        // An empty payload list means a full bind. A non-empty list comes from
        // notifyItemChanged(pos, 0) below and only refreshes the check state.
        if (payloads.isEmpty()) {
            holder.title.setText(list.get(holder.getAdapterPosition()).getName());
            holder.checkBox.setChecked(selectedPos == position);
        } else {
            holder.checkBox.setChecked(selectedPos == position);
        }

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the selected row again keeps it checked, so the selection cannot be
                // cleared by tapping it.
                holder.checkBox.setChecked(true);
                // Example: with row 2 selected, tapping row 5 queues a rebind of row 2 and then
                // sets selectedPos to 5. When row 2 is rebound later, it compares 5 with 2 and
                // unchecks.
                if (selectedPos != position) {
                    if (selectedPos != -1) {
                        notifyItemChanged(selectedPos, 0);
                    }
                    selectedPos = position;
                }
            }
        });
    }

    /**
     * Returns -1 if the user has not picked a row yet.
     */
    public int getSelectedPos() {
        return selectedPos;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View view) {

    }
    public class ViewHolder extends RecyclerView.ViewHolder {

        private View root;
        private TextView title;
        private CheckBox checkBox;
        public ViewHolder(View root) {
            super(root);
            this.root = root;
            title = (TextView)root.findViewById(R.id.tv_day);
            checkBox = (CheckBox)root.findViewById(R.id.cb_day);
        }
    }
}
