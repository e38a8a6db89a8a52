/*
 * Shows a list of checkable category rows. Each row gets its label from the backing string array,
 * an icon, and a checked state read from the FILTER_SETTINGS preferences. getView reuses a row
 * view when one is passed in and rebinds text, check state and icon by position. So the order of
 * the array passed in must match the fixed position-to-key and position-to-drawable mappings
 * below. The adapter only reads the preferences and never writes them.
 */
package com.pelrenex.eurokey.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

public class CustomFilterListAdapter extends ArrayAdapter<String> {
	
	//shared preferences holding the filter settings
    private SharedPreferences settings = getContext().getSharedPreferences("FILTER_SETTINGS", Context.MODE_PRIVATE);
	
	public CustomFilterListAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
       
    }
   

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
         
        // A recycled view still carries the previous row's text, check state and icon, so each of
        // them is set again below on every call.
        if(convertView == null){
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.custom_filter_row, null);
        }
         
        CheckedTextView checkboxCategoryItem = (CheckedTextView)convertView.findViewById(R.id.checkbox);
        
        //set checkbox text
        checkboxCategoryItem.setText(this.getItem(position));
        
        //set initial value for checkbox
        //default is true i.e. checked
        switch(position){
        // A key that was never stored falls back to true, so a fresh install shows every category
        // checked. Positions 0 to 10 each map to one key, in the same order as the icon switch
        // below.
        case 0: checkboxCategoryItem.setChecked(settings.getBoolean("FILTER_SETTING_WC", true));break;
        case 1: checkboxCategoryItem.setChecked(settings.getBoolean("FILTER_SETTING_DUSCHE", true));break;
        case 2: checkboxCategoryItem.setChecked(settings.getBoolean("FILTER_SETTING_BADELIFT", true));break;
        case 3: checkboxCategoryItem.setChecked(settings.getBoolean("FILTER_SETTING_SCHWIMMBAD", true));break;
        case 4: checkboxCategoryItem.setChecked(settings.getBoolean("FILTER_SETTING_UMKLEIDEKABIENE", true));break;
        case 5: checkboxCategoryItem.setChecked(settings.getBoolean("FILTER_SETTING_TREPPENLIFT", true));break;
        case 6: checkboxCategoryItem.setChecked(settings.getBoolean("FILTER_SETTING_HEBEBUENE", true));break;
        case 7: checkboxCategoryItem.setChecked(settings.getBoolean("FILTER_SETTING_LIFT", true));break;
        case 8: checkboxCategoryItem.setChecked(settings.getBoolean("FILTER_SETTING_DOOR", true));break;
        case 9: checkboxCategoryItem.setChecked(settings.getBoolean("FILTER_SETTING_SANITAETSRAUM", true));break;
        case 10: checkboxCategoryItem.setChecked(settings.getBoolean("FILTER_SETTING_RUFANLAGE", true));break;
        }
        
        //set category image
        ImageView categoryImage = (ImageView)convertView.findViewById(R.id.imageView);
        
        //fill row icon
        switch(position){
        // Same position order as the preference keys above, e.g. position 1 gets the dusche
        // drawable and the FILTER_SETTING_DUSCHE state.
        case 0: categoryImage.setImageResource(R.drawable.wc);break;
        case 1: categoryImage.setImageResource(R.drawable.dusche);break;
        case 2: categoryImage.setImageResource(R.drawable.badelift);break;
        case 3: categoryImage.setImageResource(R.drawable.schwimmbad);break;
        case 4: categoryImage.setImageResource(R.drawable.umkleidekabine);break;
        case 5: categoryImage.setImageResource(R.drawable.treppenlift);break;
        case 6: categoryImage.setImageResource(R.drawable.hebebuehne);break;
        case 7: categoryImage.setImageResource(R.drawable.lift);break;
        case 8: categoryImage.setImageResource(R.drawable.door);break;
        case 9: categoryImage.setImageResource(R.drawable.sanitaetsraum);break;
        case 10: categoryImage.setImageResource(R.drawable.rufanlage);break;
        }
        
        // Stores the position as an Integer, so code holding the row view can read the index back
        // through getTag().
        convertView.setTag( position );
        
        return convertView;
    }
    
}
