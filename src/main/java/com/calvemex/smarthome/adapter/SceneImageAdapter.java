/*
 * Feeds a list of drawable ids to a grid, one image view per cell, and paints the background of
 * one cell in the app's main colour. changeState records which position is picked and redraws the
 * grid, and getView compares each position with that record, so at most one cell is highlighted at
 * a time.
 */
package com.calvemex.smarthome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calvemex.smarthome.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of scene/linkage pictures (drawable ids); the tapped one is framed in the main colour.
 */
public class SceneImageAdapter extends BaseAdapter {
    private List<Integer> imageList;
    private LayoutInflater inflater;
    private int selectedColor;
    /**
     * -1 matches no position, so nothing is highlighted until changeState runs; a position past
     * the end likewise highlights nothing.
     */
    private int selected = -1;

    public SceneImageAdapter(Context context, List<Integer> imageList) {
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.imageList = imageList != null ? imageList : new ArrayList<Integer>();
        this.inflater = LayoutInflater.from(context);
        this.selectedColor = context.getResources().getColor(R.color.main_color);
    }

    /**
     * Marks the picture at position as the chosen one.
     */
    public void changeState(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public Object getItem(int position) {
        return imageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_scene_image, parent, false);
        }
        ImageView image = (ImageView) view.findViewById(R.id.img_scene);
        image.setImageResource(imageList.get(position));
        // Recycled views keep their old background, so the colour is set in both branches;
        // otherwise a reused cell could stay highlighted.
        view.setBackgroundColor(position == selected ? selectedColor : Color.TRANSPARENT);
        return view;
    }
}
