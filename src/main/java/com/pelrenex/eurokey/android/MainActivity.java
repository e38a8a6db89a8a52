package com.pelrenex.eurokey.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;

/**
 * The app's start: loads the sites, shows the tabs Anlagen, News, Melden and Info one at a time,
 * and updates sites and news from the server in the background.
 */
public class MainActivity extends AppCompatActivity implements ActionBar.TabListener {

    /**
     * The view shown on the Anlagen tab.
     */
    public enum viewType { MAP, LIST }

    public DataManager dataManager;
    private viewType currentView = viewType.MAP;

    // Filter preference keys in the order of R.array.filterTypes, as CustomFilterListAdapter reads them.
    private static final String[] FILTER_SETTINGS = {"FILTER_SETTING_WC", "FILTER_SETTING_DUSCHE",
            "FILTER_SETTING_BADELIFT", "FILTER_SETTING_SCHWIMMBAD", "FILTER_SETTING_UMKLEIDEKABIENE",
            "FILTER_SETTING_TREPPENLIFT", "FILTER_SETTING_HEBEBUENE", "FILTER_SETTING_LIFT",
            "FILTER_SETTING_DOOR", "FILTER_SETTING_SANITAETSRAUM", "FILTER_SETTING_RUFANLAGE"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataManager = DataManager.getInstance(this);
        dataManager.initData();

        // Tabs; each tab's fragment is added under its tag the first time it is selected.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.addTab(actionBar.newTab().setText(R.string.tab_anlagen).setTag("tabAnlagen").setTabListener(this));
        actionBar.addTab(actionBar.newTab().setText(R.string.tab_news).setTag("tabNews").setTabListener(this));
        actionBar.addTab(actionBar.newTab().setText(R.string.tab_melden).setTag("tabMelden").setTabListener(this));
        actionBar.addTab(actionBar.newTab().setText(R.string.tab_info).setTag("tabInfo").setTabListener(this));
        // A recreated activity, e.g. after a rotation, shows again the tab and view it showed.
        if (savedInstanceState != null) {
            currentView = (viewType) savedInstanceState.getSerializable("currentView");
            actionBar.setSelectedNavigationItem(savedInstanceState.getInt("selectedTab"));
        }

        new UpdateDataAsyncTask().execute();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectedTab", getSupportActionBar().getSelectedNavigationIndex());
        outState.putSerializable("currentView", currentView);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        String tag = (String) tab.getTag();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            ft.show(fragment);
        } else if (tag.equals("tabAnlagen")) {
            ft.add(android.R.id.content, new TabAnlagenFragment(), tag);
        } else if (tag.equals("tabNews")) {
            ft.add(android.R.id.content, new TabNewsFragment(), tag);
        } else if (tag.equals("tabMelden")) {
            ft.add(android.R.id.content, new TabMeldenFragment(), tag);
        } else {
            ft.add(android.R.id.content, new TabInfoFragment(), tag);
        }
        // The options menu belongs to the Anlagen tab.
        invalidateOptionsMenu();
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag((String) tab.getTag());
        if (fragment != null) {
            ft.hide(fragment);
        }
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getSupportActionBar().getSelectedNavigationIndex() == 0) {
            getMenuInflater().inflate(R.menu.main_menu, menu);
            // The switch names the view it leads to.
            menu.findItem(R.id.menu_switch).setTitle(currentView == viewType.MAP ? R.string.liste : R.string.karte);
            SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    getTabAnlagen().searchMap(query);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_switch:
                getTabAnlagen().switchView(currentView, true);
                if (currentView == viewType.LIST) {
                    // The map is shown again, so the list's Back entry goes too.
                    getSupportFragmentManager().popBackStack();
                    setCurrentView(viewType.MAP);
                } else {
                    setCurrentView(viewType.LIST);
                }
                invalidateOptionsMenu();
                return true;
            case R.id.menu_filter:
                showFilterDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back from the list pops the switch from the map, so the map is shown again.
        if (currentView == viewType.LIST) {
            setCurrentView(viewType.MAP);
            invalidateOptionsMenu();
        }
        super.onBackPressed();
    }

    /**
     * TabMeldenFragment asks for its permissions through this activity, so their answer is handed
     * on to it here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment tabMelden = getSupportFragmentManager().findFragmentByTag("tabMelden");
        if (requestCode == TabMeldenFragment.MY_PERMISSIONS_REQUEST_MULTIPLE && tabMelden != null) {
            tabMelden.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Lists the categories; a tap turns the category's filter on or off. Closing the dialog applies
     * the filter to map and list.
     */
    private void showFilterDialog() {
        final SharedPreferences settings = getSharedPreferences("FILTER_SETTINGS", MODE_PRIVATE);
        ListView listView = new ListView(this);
        listView.setAdapter(new CustomFilterListAdapter(this, R.layout.custom_filter_row,
                getResources().getStringArray(R.array.filterTypes)));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                boolean checked = !settings.getBoolean(FILTER_SETTINGS[position], true);
                settings.edit().putBoolean(FILTER_SETTINGS[position], checked).commit();
                ((CheckedTextView) view.findViewById(R.id.checkbox)).setChecked(checked);
            }
        });
        new AlertDialog.Builder(this)
                .setTitle(R.string.filter)
                .setView(listView)
                .setPositiveButton(R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        updateViews();
                    }
                })
                .show();
    }

    /**
     * Hands the current data on: the map's markers are rebuilt, the list and the News tab refilled.
     */
    public void updateViews() {
        TabAnlagenFragment tabAnlagen = getTabAnlagen();
        if (tabAnlagen != null) {
            tabAnlagen.resultMapFragment.updateMarkersOnMap();
            tabAnlagen.resultListFragment.listAdapter = new CustomListAdapter(this,
                    android.R.layout.simple_list_item_1, dataManager.getPoisFiltered());
            tabAnlagen.resultListFragment.setListAdapter(tabAnlagen.resultListFragment.listAdapter);
        }
        TabNewsFragment tabNews = (TabNewsFragment) getSupportFragmentManager().findFragmentByTag("tabNews");
        if (tabNews != null) {
            tabNews.listAdapter = new CustomRSSListAdapter(this, android.R.layout.simple_list_item_1,
                    dataManager.getNewsItemsWithSections());
            tabNews.setListAdapter(tabNews.listAdapter);
        }
    }

    private TabAnlagenFragment getTabAnlagen() {
        return (TabAnlagenFragment) getSupportFragmentManager().findFragmentByTag("tabAnlagen");
    }

    public void setCurrentView(viewType currentView) {
        this.currentView = currentView;
    }

    /**
     * Updates sites and news off the main thread, then shows them.
     */
    private class UpdateDataAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            dataManager.updateDataFromServer();
            dataManager.updateRSSData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            updateViews();
        }
    }
}
