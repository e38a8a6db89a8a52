/*
 * Shows five buttons that each open InfoDetailViewActivity on an HTML page. The page name comes
 * from the button's number and DataManager's short language code, and the button's text becomes
 * the screen's title.
 */
package com.pelrenex.eurokey.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class TabInfoFragment extends Fragment {
    public CustomListAdapter listAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_info, container, false);

        // One listener serves all five buttons and picks the page from the ID of the clicked view.
        View.OnClickListener gridButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String html_id = "";
                DataManager dataManager = DataManager.getInstance(null);

                switch (v.getId()) {
                    case R.id.button1:
                        // The lowercased language code goes into the name, e.g. button3 with the
                        // code "DE" gives "003_de.html".
                        html_id = "001_" + dataManager.getLangShort().toLowerCase() + ".html";
                        break;
                    case R.id.button2:
                        html_id = "002_" + dataManager.getLangShort().toLowerCase() + ".html";
                        break;
                    case R.id.button3:
                        html_id = "003_" + dataManager.getLangShort().toLowerCase() + ".html";
                        break;
                    case R.id.button4:
                        html_id = "004_" + dataManager.getLangShort().toLowerCase() + ".html";
                        break;
                    case R.id.button5:
                        html_id = "005_" + dataManager.getLangShort().toLowerCase() + ".html";
                        break;
                }
                // Show details-view
                Intent intent = new Intent(getActivity(), InfoDetailViewActivity.class);
                // A view ID outside the five cases leaves html_id empty.
                intent.putExtra("html_id", html_id);
                // The title extra is the button's CharSequence text, so it matches the label the
                // user tapped.
                intent.putExtra("title", ((Button) v).getText());
                getActivity().startActivity(intent);
            }
        };

        Button buttonList1 = (Button) v.findViewById(R.id.button1);
        buttonList1.setOnClickListener(gridButtonListener);

        Button buttonList2 = (Button) v.findViewById(R.id.button2);
        buttonList2.setOnClickListener(gridButtonListener);

        Button buttonList3 = (Button) v.findViewById(R.id.button3);
        buttonList3.setOnClickListener(gridButtonListener);

        Button buttonList4 = (Button) v.findViewById(R.id.button4);
        buttonList4.setOnClickListener(gridButtonListener);

        Button buttonList5 = (Button) v.findViewById(R.id.button5);
        buttonList5.setOnClickListener(gridButtonListener);

        return v;
    }

}
