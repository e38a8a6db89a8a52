/*
 * Builds category rows from the filter row layout: each row shows a label from the backing array
 * and an icon chosen by position, with every checkbox shown unchecked. It also keeps a parent
 * fragment and a selected category string in public fields with plain accessors. The row binding
 * below reads neither of them.
 */
package com.pelrenex.eurokey.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

public class CustomKathegoryListAdapter extends ArrayAdapter<String> {
	
	public CustomKathegoryListAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
    }
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
         
        if(convertView == null){
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.custom_filter_row, null);
        }
         
        // The check state is forced to false on every bind, so a recycled row never keeps a tick
        // from a former position, and selectedCategory does not affect it.
        CheckedTextView checkboxCategoryItem = (CheckedTextView)convertView.findViewById(R.id.checkbox);
        
        //set checkbox text
        checkboxCategoryItem.setText(this.getItem(position));
        
        //set initial value for checkbox
        //default is false i.e. unchecked
        checkboxCategoryItem.setChecked(false);
        
        
        //set category image
        ImageView categoryImage = (ImageView)convertView.findViewById(R.id.imageView);
        
        //fill row icon
        switch(position){
        // Position-to-drawable order must match the order of the label array passed to the
        // constructor, e.g. position 4 gets umkleidekabine.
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
        
        // Stores the position as an Integer, so the row index can be recovered from the view
        // through getTag().
        convertView.setTag( position );
        return convertView;
    }
    
    //parent fragment
    public TabMeldenFragment partentFragment;
    
    //selected category
    public String selectedCategory;

	public TabMeldenFragment getPartentFragment() {
		return partentFragment;
	}

	public void setPartentFragment(TabMeldenFragment partentFragment) {
		this.partentFragment = partentFragment;
	}

	public String getSelectedCategory() {
		return selectedCategory;
	}

	public void setSelectedCategory(String selectedCategory) {
		this.selectedCategory = selectedCategory;
	}
    
}
