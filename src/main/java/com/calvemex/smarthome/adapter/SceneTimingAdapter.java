/*
 * Shows scenes in a RecyclerView, each row with a name, an image, an action view and a timing
 * icon, and passes user taps out through four listener interfaces. The action listener comes
 * through the constructor; the item, long-click and timing listeners are set afterwards through
 * setters. Tapping the timing icon flips the scene's activate flag in place before telling the
 * listener, and a long press marks the scene's timing for deletion. In both cases the listener
 * receives the same Scene object that is held in the list.
 */
package com.calvemex.smarthome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvemex.netsdk.model.Scene;
import com.calvemex.smarthome.R;

import java.util.List;

public class SceneTimingAdapter extends RecyclerView.Adapter<SceneTimingAdapter.ViewHolder> {
    private Context context;
    private List<Scene> sceneList;
    private OnActionClickListener onActionClickListener;

    /**
     * Listeners are attached while rows bind, so a listener set after rows are shown only reaches
     * those rows when they are bound again.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.onItemClickListener = mOnItemClickListener;
    }

    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    public void setOnTimingClickListener(OnTimingClickListener onTimingClickListener) {
        this.onTimingClickListener = onTimingClickListener;
    }

    private OnItemClickListener onItemClickListener;
    private OnLongClickListener onLongClickListener;
    private OnTimingClickListener onTimingClickListener;

    /**
     * The action listener is called without a null check when the action view is tapped, so it
     * must be non-null.
     */
    public SceneTimingAdapter(Context context,List<Scene> sceneList,OnActionClickListener onActionClickListener) {
        this.context = context;
        this.sceneList = sceneList;
        this.onActionClickListener = onActionClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_scene_timing,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder,final int position) {
        final Scene scene = sceneList.get(position);
        viewHolder.tvName.setText(scene.getName());
        // getImage is used directly as a drawable resource id.
        viewHolder.imgDevice.setImageResource(scene.getImage());
        viewHolder.imgTiming.setImageResource(scene.isActivate() ? R.mipmap.ic_timing_activate : R.mipmap.ic_timing_unactivate);
        // INVISIBLE keeps the icon's space in the layout, and a null or empty timing id hides the
        // icon.
        viewHolder.imgTiming.setVisibility(TextUtils.isEmpty(scene.getTimingId()) ? View.INVISIBLE : View.VISIBLE);

        viewHolder.imgTiming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped before the listener runs, so the listener sees the new
                // state, and the icon is redrawn after it returns. The timing listener is called
                // with no null check, so setOnTimingClickListener must be called before any timing
                // icon is tapped.
                scene.setActivate(!scene.isActivate());
                onTimingClickListener.onTimingClick(viewHolder.itemView,scene);
                viewHolder.imgTiming.setImageResource(scene.isActivate() ? R.mipmap.ic_timing_activate : R.mipmap.ic_timing_unactivate);
            }
        });

        viewHolder.imgAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onActionClickListener.onActionClick(viewHolder.itemView,scene.getSceneId());
            }
        });

        if (onItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the position captured when this row was bound.
                    onItemClickListener.onItemClick(viewHolder.itemView, position);
                }
            });
        }


        if (onLongClickListener != null) {
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The scene is flagged for timing deletion before the listener gets it, and
                    // returning true consumes the long press.
                    scene.setDeleteTiming(true);
                    onLongClickListener.onLongClick(viewHolder.itemView,scene);
                    return true;
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        return sceneList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgTiming;
        TextView tvName;
        ImageView imgDevice;
        TextView imgAction;
        public ViewHolder(View itemView) {
            super(itemView);
            imgTiming = (ImageView) itemView.findViewById(R.id.img_timing);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            imgDevice = (ImageView)itemView.findViewById(R.id.img_device);
            imgAction = (TextView)itemView.findViewById(R.id.img_operate);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnLongClickListener {
        void onLongClick(View view, Scene scene);
    }

    public interface OnTimingClickListener {
        void onTimingClick(View view, Scene scene);
    }

    public interface OnActionClickListener {
        void onActionClick(View view,String sceneId);
    }
}
