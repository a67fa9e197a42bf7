/*
 * Binds a list of Linkage rules to RecyclerView rows showing the name, image, active time span and
 * an enable or disable button. On every bind the action button is wired to mark the linkage with
 * an operation code and then hand it to the listener given to the constructor. Row clicks and long
 * clicks go to optional listeners, which only take effect on rows bound after they are set.
 */
package com.calvemex.smarthome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvemex.netsdk.model.Linkage;
import com.calvemex.smarthome.R;

import java.util.List;

public class LinkageAdapter extends RecyclerView.Adapter<LinkageAdapter.ViewHolder> {

    private Context context;
    private List<Linkage> linkageList;
    private OnActionClickListener onActionClickListener;
    private OnItemClickListener onItemClickListener;
    private OnLongClickListener onLongClickListener;
    private OnTimingClickListener onTimingClickListener;


    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.onItemClickListener = mOnItemClickListener;
    }

    public void setOnTimingClickListener(OnTimingClickListener onTimingClickListener) {
        this.onTimingClickListener = onTimingClickListener;
    }

    /**
     * The action listener is required, because the button's click calls it without a null check.
     */
    public LinkageAdapter(Context context, List<Linkage> linkageList, OnActionClickListener onActionClickListener) {
        this.context = context;
        this.linkageList = linkageList;
        this.onActionClickListener = onActionClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the row's layout params while
        // RecyclerView attaches the row itself.
        View v = LayoutInflater.from(context).inflate(R.layout.item_linkage, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // The linkage and position are captured as finals, so the listeners below act on the item
        // bound here and report the position it had at bind time.
        final Linkage linkage = linkageList.get(position);
        viewHolder.tvName.setText(linkage.getName());
        viewHolder.imgDevice.setImageResource(linkage.getImage());
        // The button offers the opposite of the current state: disable when the linkage is
        // activated, enable otherwise.
        viewHolder.tvAction.setText(linkage.isActivated() ? R.string.disable_linkage : R.string.enable_linkage);
        viewHolder.tvTime.setText(linkage.getBeginTimeLabel() + "~" + linkage.getEndTimeLabel());
        viewHolder.tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Operation type 5 is set for an activated linkage and 4 for an inactive one
                // before the listener runs, so the listener receives the linkage already marked.
                linkage.setOperationType(linkage.isActivated() ? 5 : 4);
                onActionClickListener.onActionClick(viewHolder.itemView, linkage);
            }
        });

        // The click listener is attached only if one was set at bind time. A listener set later
        // reaches only rows bound afterwards.
        if (onItemClickListener != null)
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(viewHolder.itemView, position);
                }
            });
        if (onLongClickListener != null)
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onLongClickListener.onLongClick(viewHolder.itemView, linkage);
                    // Returning true consumes the long press, so it is not also delivered as a
                    // click.
                    return true;
                }
            });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return linkageList != null ? linkageList.size() : 0;
    }

    public interface OnLongClickListener {
        void onLongClick(View view, Linkage linkage);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnTimingClickListener {
        void onTimingClick(View view, Linkage linkage);
    }

    public interface OnActionClickListener {
        void onActionClick(View view, Linkage linkage);
    }

    /**
     * Looks up the four row views once, when RecyclerView creates the holder, so binding only sets
     * their content.
     */
    class ViewHolder extends RecyclerView.ViewHolder {


        ImageView imgDevice;
        TextView tvName, tvTime, tvAction;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            imgDevice = (ImageView) itemView.findViewById(R.id.img_device);
            tvAction = (TextView) itemView.findViewById(R.id.tv_operate);
        }
    }
}
