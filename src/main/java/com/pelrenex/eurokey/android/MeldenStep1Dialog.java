package com.pelrenex.eurokey.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * First step of a report: the category of the site just photographed. A tap opens the report form
 * with the category and the photo.
 */
public class MeldenStep1Dialog extends DialogFragment {
    private TabMeldenFragment partentFragment;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final CustomKathegoryListAdapter adapter = new CustomKathegoryListAdapter(getActivity(),
                R.layout.custom_filter_row, getResources().getStringArray(R.array.filterTypes));
        adapter.setPartentFragment(partentFragment);

        ListView listView = new ListView(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedCategory(adapter.getItem(position));
                adapter.getPartentFragment().setCategory(adapter.getSelectedCategory());

                // Show report form
                Intent intent = new Intent(getActivity(), MeldenStep2Activity.class);
                intent.putExtra("category", adapter.getSelectedCategory());
                intent.putExtra("previewFilename", adapter.getPartentFragment().getPreviewFilename());
                startActivity(intent);
                dismiss();
            }
        });

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.kategorie)
                .setView(listView)
                .create();
    }

    public void setPartentFragment(TabMeldenFragment partentFragment) {
        this.partentFragment = partentFragment;
    }
}
