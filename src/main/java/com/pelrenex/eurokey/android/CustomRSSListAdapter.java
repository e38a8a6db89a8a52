package com.pelrenex.eurokey.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import nl.matshofman.saxrssreader.RssItem;

/**
 * Mixed list: String items become section headers, RssItem items become dated news rows, and
 * anything else is cast to POIObject.
 */
public class CustomRSSListAdapter extends ArrayAdapter<Object> {

	//list view items
	@SuppressWarnings("rawtypes")
	private ArrayList listItems;

	@SuppressWarnings("unchecked")
	public CustomRSSListAdapter(Context context, int resource, @SuppressWarnings("rawtypes") ArrayList objects) {
		super(context, resource, objects);
		// Keeps the same list for direct lookups in getView.
		listItems = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		//variable which will hold the row view
		View rowView = null;

		//inflate for later use
		LayoutInflater inflater = LayoutInflater.from(getContext());
		//object implements row content
		Object customRSSObject = this.getItem(position);

		//string item -> display section header
		if(customRSSObject instanceof String){

			//inflate view
			rowView = inflater.inflate(R.layout.section_header, null);

			//set section header title
			TextView header = (TextView)rowView.findViewById(R.id.sectionTitle);
			// Reads the same list given to the superclass, so the header text equals
			// getItem(position).
			header.setText((String)listItems.get(position));

		}
		//other items -> display row as usual
		else{

			// Converts dp to pixels with rounding; at density 2.0, 10 dp gives (int)(20 + 0.5) =
			// 20 px and 45 dp gives 90 px.
			final float scale = getContext().getResources().getDisplayMetrics().density;
			int left = (int) (10 * scale + 0.5f);
			int left2 = (int) (30 * scale + 0.5f);
			int left3 = (int) (45 * scale + 0.5f);

			//inflate view
			rowView = inflater.inflate(R.layout.custom_rss_row, null);

			//check if current element is rss element
			if(getItem(position) instanceof RssItem){

				//row title
				TextView title;
				//row subtitle
				TextView subtitle;
				//row category icon
				ImageView categoryImage;

				//cast to RssItem object 	
				RssItem item = (RssItem) getItem(position);

				//title -> date
				SimpleDateFormat sfd = new SimpleDateFormat("dd.MM.yy");
				// A null publication date makes format() throw; every RssItem needs a date.
				String date = sfd.format(item.getPubDate());
				title = (TextView)rowView.findViewById(R.id.title);
				title.setText(date);

				//subtitle -> name
				subtitle = (TextView)rowView.findViewById(R.id.subtitle); 
				subtitle.setText(item.getTitle());

				// Bottom padding of 10 is raw pixels, unlike the scaled left and top values.
				title.setPadding(left, left, 0, 10);
				subtitle.setPadding(left, left2, 0, 10);

				//hide category image for RSS Item
				categoryImage = (ImageView)rowView.findViewById(R.id.imageView1);
				// INVISIBLE rather than GONE keeps the icon's space, so RSS and POI rows line up
				// the same way.
				categoryImage.setVisibility(View.INVISIBLE);

			}
			//custom POI element
			else{

				//row title
				TextView title;
				//row subtitle
				TextView subtitle;
				//row category icon
				ImageView categoryImage;

				//cast to POIObject 	
				POIObject item = (POIObject) getItem(position);

				//title -> ort
				title = (TextView)rowView.findViewById(R.id.title);
				title.setText(item.getStandortOrt());

				//subtitle -> name
				subtitle = (TextView)rowView.findViewById(R.id.subtitle); 
				subtitle.setText(item.getStandortBezeichnung());

				//set category image
				categoryImage = (ImageView)rowView.findViewById(R.id.imageView1);
				categoryImage.setImageResource(item.getCategoryImageID());
				categoryImage.setVisibility(View.VISIBLE);

				// Only POI rows get a position tag; header and RSS rows have none.
				rowView.setTag(position);

				// POI text starts at 45 dp instead of 10 dp to leave room for the visible category
				// icon.
				title.setPadding(left3, left, 0, 10);
				subtitle.setPadding(left3, left2, 0, 10);
				categoryImage.setVisibility(View.VISIBLE);
			}
		}

		return rowView;
	}
}
