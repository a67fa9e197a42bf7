/*
 * RecyclerView adapter of weekday rows, each with a checkbox. The check states live in a boolean
 * array that is parallel to the day list, not in the recycled views. Clicking either the checkbox
 * or the row updates that array, and getSelectedItem reads it back as day indexes.
 */
package com.calvemex.smarthome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.calvemex.smarthome.R;

/**
 * Weekday rows with a checkbox each (Sunday first); several days may be checked.
 */
public class DayAdapter extends RecyclerView.Adapter<DayAdapter.ViewHolder> {
    private List<String> days;
    private Context context;
    private boolean[] checked;

    public DayAdapter(List<String> days, Context context) {
        // A null list becomes empty, so the adapter shows no rows instead of failing.
        this.days = days != null ? days : new ArrayList<String>();
        this.context = context;
        // Sized once here, so the day list must not change length afterwards or the indexes go out
        // of step.
        checked = new boolean[this.days.size()];
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_week, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tvDay.setText(days.get(position));
        // Restored from the array on each bind, because recycled holders still show the previous
        // row's check state.
        holder.cbDay.setChecked(checked[position]);
        holder.cbDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled itself by the time this runs, so isChecked() is
                // the new state.
                checked[holder.getAdapterPosition()] = holder.cbDay.isChecked();
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegating to the checkbox toggles it and runs its listener, so the array is
                // updated by one path only.
                holder.cbDay.performClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    /**
     * The checked days as indexes into the day list, in list order (0 = Sunday).
     */
    public ArrayList<Integer> getSelectedItem() {
        // For example, with Sunday and Wednesday checked the result is [0, 3].
        ArrayList<Integer> selected = new ArrayList<>();
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                selected.add(i);
            }
        }
        return selected;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDay;
        CheckBox cbDay;

        ViewHolder(View itemView) {
            super(itemView);
            tvDay = (TextView) itemView.findViewById(R.id.tv_day);
            cbDay = (CheckBox) itemView.findViewById(R.id.cb_day);
        }
    }
}
