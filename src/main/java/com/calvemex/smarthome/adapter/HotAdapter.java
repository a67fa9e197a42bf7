/*
 * ListView adapter that shows one brand name per row from a fixed string array.
 */
package com.calvemex.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 品牌列表，一行一个品牌名
 */
public class HotAdapter extends BaseAdapter {

    private final String[] titles;
    private final LayoutInflater inflater;

    public HotAdapter(Context context, String[] titles) {
        this.titles = titles;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // titles must not be null, because its length is read directly.
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // The root of simple_list_item_1 is itself a TextView, which is what makes the cast
            // below work.
            view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) view).setText(titles[position]);
        return view;
    }
}
