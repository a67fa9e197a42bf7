/*
 * Shows association groups, each a map of strings, in the same row layout as the device action
 * list, with the room line hidden. A row takes its title from the "name" key. The right-hand text
 * comes from "set", or shows ">" when that value is missing or empty. An optional click listener
 * receives the row view and its position.
 */
package com.calvemex.smarthome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvemex.smarthome.R;

import java.util.List;
import java.util.Map;

public class AssociationGroupAdapter extends RecyclerView.Adapter<AssociationGroupAdapter.ViewHolder> {

    /**
     * Only the "name" and "set" keys of each map are read; any other keys are ignored.
     */
    private List<Map<String, String>> groupList;

    private Context context;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Must be set before rows bind; rows bound earlier get no click handler until they are
     * rebound.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public AssociationGroupAdapter(Context context, List<Map<String, String>> group){
        this.context = context;
        this.groupList = group;
    }


    class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvRoom;

        TextView tvName;

        TextView tvAction;

        public ViewHolder(View itemView) {
            super(itemView);
            tvRoom = (TextView) itemView.findViewById(R.id.tv_room);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvAction = (TextView) itemView.findViewById(R.id.tv_action);
        }
    }

    @Override
    public AssociationGroupAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_action_device, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final AssociationGroupAdapter.ViewHolder viewHolder, final int position) {

        Map<String, String> group = groupList.get(position);
        viewHolder.tvName.setText(group.get("name"));
        // Set on every bind, since the holder may be reused and the room line above is always
        // hidden.
        viewHolder.tvName.setGravity(Gravity.BOTTOM);
        viewHolder.tvRoom.setVisibility(View.GONE);
        String set = group.get("set");
        // TextUtils.isEmpty is true for both null and "", so a group such as {"name": "Group 1"}
        // shows ">".
        if(TextUtils.isEmpty(set)){
            viewHolder.tvAction.setText(">");
        } else {
            viewHolder.tvAction.setText(set);
        }

        if (mOnItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured at bind time, not a position looked up when the
                    // click happens.
                    mOnItemClickListener.onItemClick(viewHolder.itemView, position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return groupList.size();
    }





    public interface OnItemClickListener {
        void onItemClick(View view , int position);
    }

}
