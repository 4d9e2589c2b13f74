/*
 * Lists interest labels as tiles and colors each one by its selection flag in
 * PerfectInfoIntererst.map. Labels are read by index from the shared array, and the holder caches
 * each tile's label view.
 */
package com.drasalin.dyt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasalin.dyt.PerfectInfoIntererst;
import com.drasalin.dyt.R;
import com.drasalin.dyt.activity.ModifyUserInfoActivity;

/**
 * Interest labels come from ModifyUserInfoActivity.interestdata. The array reference is stored, so
 * later changes to that array show here.
 */
public class InterestAdapter extends BaseAdapter {
	String[] interests;
	private Context context;
    private LayoutInflater inflater;
    
    public InterestAdapter(Context context) {
        this.interests = ModifyUserInfoActivity.interestdata;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if the shared array is null when the list asks for its size.
        return interests.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the label text.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	InterestHolder holder;
        if(convertView == null) {
        	holder = new InterestHolder(this);
        	convertView = inflater.inflate(R.layout.item_perfect_info, null);
        	holder.label = (TextView) convertView.findViewById(R.id.interest_label);
            convertView.setTag(holder);
        } else {
            holder = (InterestHolder) convertView.getTag();
        }
        
        holder.label.setText(interests[position]);
        
        try {
        	// A flag of 1 paints the tile a solid color. Any other integer restores the label
        	// drawable, which a recycled tile needs after it showed as selected. A missing or
        	// non-Integer map entry throws inside the try, so the tile keeps the background from
        	// its previous binding.
        	if (((Integer) PerfectInfoIntererst.map.get(interests[position])).intValue() == 1) {
        		holder.label.setBackgroundColor(Color.parseColor("#00aeef"));
        	} else {
        		holder.label.setBackgroundResource(R.drawable.interest_label);
        	}
        } catch(Exception e) {
        	
        }
        
        return convertView;
    }      
}
