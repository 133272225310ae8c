/*
 * Extends ArrayAdapter so one item, fixed by position at construction, acts as a placeholder:
 * isEnabled refuses it, and both the closed view and each drop-down row colour their text grey for
 * it and black otherwise.
 */
package com.zalretia.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * A spinner adapter whose item at hintPosition is a placeholder ("select ..."): it shows greyed
 * and can't be picked from the drop-down.
 */
public class CustomSpinnerAdapter extends ArrayAdapter<String> {

    private int hintPosition;

    public CustomSpinnerAdapter(Context context, int resource, String[] items, int hintPosition) {
        super(context, resource, items);
        this.hintPosition = hintPosition;
    }

    @Override
    public boolean isEnabled(int position) {
        return position != hintPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return grey(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return grey(position, super.getDropDownView(position, convertView, parent));
    }

    /**
     * Sets black as well as grey each time, since a recycled row could otherwise keep the
     * placeholder's grey; the cast needs the item layout's root to be a TextView.
     */
    private View grey(int position, View view) {
        ((TextView) view).setTextColor(position == hintPosition ? Color.GRAY : Color.BLACK);
        return view;
    }
}
