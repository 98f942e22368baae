package com.zalnovo.learnfrenchwithrfi.series;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalnovo.learnfrenchwithrfi.model.Episode;

import java.util.List;

/**
 * The episode rows of a serie page: one checkable row per episode with its name, so the list's
 * checked row marks the last episode played.
 */
public class EpisodesAdapter extends ArrayAdapter<Episode> {

    public EpisodesAdapter(Context context, List<Episode> episodes) {
        super(context, android.R.layout.simple_list_item_single_choice, episodes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getName());
        return row;
    }
}
