/*
 * Binds POIObject items into custom_row views. The object's name becomes the title, its street the
 * subtitle, and getCategoryImageID supplies the icon. A passed-in view is reused, and all three
 * values are set again on each call.
 */
package com.pelrenex.eurokey.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomListAdapter extends ArrayAdapter<POIObject> {

	public CustomListAdapter(Context context, int resource, ArrayList<POIObject> objects) {
        super(context, resource, objects);
    }
   

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
         
        if(convertView == null){
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.custom_row, null);
        }
         
        POIObject poiObject = this.getItem(position);
         
        TextView title = (TextView)convertView.findViewById(R.id.title);
        title.setText(poiObject.standortBezeichnung);
         
        TextView subtitle = (TextView)convertView.findViewById(R.id.subtitle);
        subtitle.setText(poiObject.standortStrasse);
        
        //category icon
        ImageView categoryImage = (ImageView)convertView.findViewById(R.id.imageView1);
        // getCategoryImageID must return a valid drawable resource id for the row to show an icon.
        categoryImage.setImageResource(poiObject.getCategoryImageID());
        
        // Stores the position as an Integer, so the row index can be recovered from the view.
        convertView.setTag( position );
        
        return convertView;
    }
}
