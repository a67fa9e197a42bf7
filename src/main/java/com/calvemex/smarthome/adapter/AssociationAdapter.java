/*
 * RecyclerView adapter that shows each DeviceInfo as a scene-panel row with a fixed icon, the
 * panel's name, its room and a key label built from getAttr. Taps are forwarded by adapter
 * position to a single OnItemClickListener. The list is held by reference, so the owner must call
 * a notify method after changing it.
 */
package com.calvemex.smarthome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.smarthome.R;

import java.util.List;

/**
 * The scene-panel keys a scene is linked to, shown on the scene screen; a tap reports the row.
 */
public class AssociationAdapter extends RecyclerView.Adapter<AssociationAdapter.ViewHolder> {
    private Context context;
    private List<DeviceInfo> list;
    /**
     * May be null, in which case taps do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public AssociationAdapter(Context context, List<DeviceInfo> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView adds the row itself while the parent's layout
        // params still shape it.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_action_device, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        DeviceInfo panel = list.get(position);
        // Every row gets the same online scene-panel icon, whatever the device's state.
        holder.imgDevice.setImageResource(R.mipmap.image_type_scene_board_online);
        holder.tvName.setText(panel.getName());
        holder.tvRoom.setText(panel.getRoomName());
        // scene_panel_key is a format string, and getAttr() fills its placeholder with the key
        // number.
        holder.tvAction.setText(context.getString(R.string.scene_panel_key, panel.getAttr()));
        // Read at click time, so clearing the listener (view mode) makes the rows inert at once.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at click time, so it accounts for later inserts and
                    // removals. It is RecyclerView.NO_POSITION (-1) if the row has been removed
                    // but not yet laid out again.
                    onItemClickListener.onAssociaItemClick(holder.itemView, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called and list.get is never
        // reached.
        return list != null ? list.size() : 0;
    }

    public interface OnItemClickListener {
        void onAssociaItemClick(View view, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgDevice;
        TextView tvName, tvRoom, tvAction;

        ViewHolder(View itemView) {
            super(itemView);
            imgDevice = (ImageView) itemView.findViewById(R.id.img_device);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvRoom = (TextView) itemView.findViewById(R.id.tv_room);
            tvAction = (TextView) itemView.findViewById(R.id.tv_action);
        }
    }
}
