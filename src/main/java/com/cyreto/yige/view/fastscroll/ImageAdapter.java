package com.cyreto.yige.view.fastscroll;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyreto.yige.R;
import com.cyreto.yige.util.ViewHolder;
import com.cyreto.yige.view.image.HttpImageView;

/**
 * Banner images for a ViewFlow, loaded from their URLs. The count has no real end, so the flow
 * can go round: position p shows urls[p % urls.length]. No urls (null) show no banner.
 */
public class ImageAdapter extends BaseAdapter {
    private Context context;
    private String[] urls;

    public ImageAdapter(Context context, String[] urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls == null || urls.length == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public String getItem(int position) {
        return urls[position % urls.length];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.image_item, parent, false);
        }
        HttpImageView imgView = ViewHolder.get(convertView, R.id.imgView);
        imgView.loadHttpImage(getItem(position));
        return convertView;
    }
}
