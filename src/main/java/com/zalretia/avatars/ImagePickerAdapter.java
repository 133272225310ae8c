/*
 * Draws each row of the picker dialog as an icon beside a title, taking both from two parallel
 * arrays at the row's position.
 */
package com.zalretia.avatars;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalretia.R;

public class ImagePickerAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] titles;
    private final Integer[] imgIds;

    public ImagePickerAdapter(Activity context, String[] titles, Integer[] imgIds) {
        // The row count comes from titles, so imgIds needs at least as many entries for getView's
        // imgIds[position] lookup.
        super(context, R.layout.list_item_picker_dialog, titles);
        this.context = context;
        this.titles = titles;
        this.imgIds = imgIds;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();

        // A new row is inflated on every call; the view argument is not reused.
        View rowView = inflater.inflate(R.layout.list_item_picker_dialog, null, true);

        TextView txtTitle = rowView.findViewById(R.id.titleTextView);


        ImageView imageView = rowView.findViewById(R.id.iconImageView);

        txtTitle.setText(titles[position]);

        imageView.setImageResource(imgIds[position]);

        return rowView;
    }

}
