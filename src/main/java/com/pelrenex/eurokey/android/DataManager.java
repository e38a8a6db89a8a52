/*
 * Holds the app's single shared data state: the sites read from a local SQLite database through
 * ORMLite, the RSS news items and the display language. initData must run first. It picks the
 * language, copies the bundled database from the assets if none exists yet, opens the DAO and
 * loads every site, and the methods that query the DAO depend on that. updateDataFromServer
 * downloads the sites changed since the last stored day, upserts them by ID through parseJSON and
 * updatePOIWithJSON, and reloads the list. updateRSSData fetches the news feed for the chosen
 * language. The filter, search and news-list methods then read from the list, the database and
 * SharedPreferences.
 */
package com.pelrenex.eurokey.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nl.matshofman.saxrssreader.RssFeed;
import nl.matshofman.saxrssreader.RssItem;
import nl.matshofman.saxrssreader.RssReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {
    public Context mContext;
    /**
     * Cached copy of all sites. initData and parseJSON replace it with a fresh queryForAll result,
     * and getInstance starts it empty, so getPoisFiltered returns an empty list before initData.
     */
    public ArrayList<POIObject> pois;
    /**
     * Null until updateRSSData first succeeds, and kept unchanged when a later fetch fails.
     */
    public ArrayList<RssItem> rssItems;
    private RuntimeExceptionDao<POIObject, Integer> dao;
    private DatabaseHelper databaseHelper;
    /**
     * Set by updateDataFromServer to true when the stored update day differs from today, which is
     * what starts a download; null until that method first runs.
     */
    public Boolean hasUpdate;
    private static DataManager instance;
    /**
     * Two-letter language code, one of de, fr or it once initData has run; updateRSSData uses it
     * to pick the news file.
     */
    public String langShort;

    /**
     * Creates the shared instance on the first call only, and the context is stored only then.
     * Later callers may pass null, as updateRSSData and getPoiById do, and get the same object
     * back.
     */
    public static DataManager getInstance(Context context){
        if(instance == null) {
            instance = new DataManager();
            if(context != null)
                instance.mContext = context;
            instance.pois = new ArrayList<>();
        }

        return instance;
    }

    public void initData(){
        //init langShort
        langShort = Locale.getDefault().getLanguage();
        // Every other language falls back to German, e.g. a default language of en ends as de,
        // while fr stays fr.
        if(!(langShort.equalsIgnoreCase("fr") || langShort.equalsIgnoreCase("it"))){ //if language != fr nore it, then default is de
            langShort = "de";
        }

        Log.i("Eurokey", "App language: "+ langShort);


        //data retriever
        copyDBFromBundleIfNotExists();

        //data from DB
        //getDaos
        databaseHelper = OpenHelperManager.getHelper(mContext, DatabaseHelper.class);
        // The bundled copy has already been placed before the helper is obtained, so the helper
        // opens the shipped database rather than making a fresh empty one. The DAO is kept for all
        // later queries.
        dao = databaseHelper.getPOIObjectDao();
        // Loads every row whatever its deaktiviert value; only the search and news queries filter
        // on that column.
        pois = (ArrayList<POIObject>) dao.queryForAll();

        Log.i("Eurokey", pois.size() + " sites loaded from DB. ");
    }

    /**
     * Copies the database shipped in the assets to the app's database path, but only when no file
     * exists there yet, so a database already updated from the server is not overwritten. An
     * IOException is printed and swallowed, and initData then opens whatever is at that path.
     */
    private void copyDBFromBundleIfNotExists() {
        try {
            //create the databases folder of the app, where the helper opens the database
            if (!(mContext.getDatabasePath(DatabaseHelper.DATABASE_NAME).exists())){
                // Creates the databases folder, which may not exist before any database has been
                // opened; the FileOutputStream below would fail without it.
                mContext.getDatabasePath(DatabaseHelper.DATABASE_NAME).getParentFile().mkdirs();
            } else {
                //if db is already there, we dont' copy it again
                return;
            }

            Log.i("DB Creation", "Begining copy database");

            //get the filestream
            InputStream myInput = mContext.getAssets().open(DatabaseHelper.DATABASE_NAME);

            //path where we want to copy to
            String pathToDB = mContext.getDatabasePath(DatabaseHelper.DATABASE_NAME).getPath();

            //Open the empty db as the output stream
            OutputStream myOutput = new FileOutputStream(pathToDB);

            //transfer bytes from the inputfile to the output file
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the stream, which ends the loop, and each pass writes
            // only the length bytes actually read.
            while ((length = myInput.read(buffer)) > 0){
                myOutput.write(buffer, 0, length);
            }

            //close streams
            myOutput.flush();
            myOutput.close();
            myInput.close();



            Log.i("DB Creation", "Finished copying db");
        } catch (final IOException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Fetches sites changed since the last stored update date and merges them into the database,
     * at most once per calendar day; a failed fetch is tried again on the next call.
     */
    public void updateDataFromServer(){
        //we only will check for update once a day
        //so we chec if local time is different than last databaseupdate date
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.ROOT);
        // The server expects the month before the day, so the same lastUpdate is formatted
        // differently for the request, e.g. 5 March becomes 03.05 instead of 05.03.
        SimpleDateFormat sdfServer = new SimpleDateFormat("MM.dd.yyyy", Locale.ROOT);
        //check last update time
        SharedPreferences settings = getmContext().getSharedPreferences("FILTER_SETTINGS", Context.MODE_PRIVATE);
        // Stored as dd.MM.yyyy text in the same preferences file that holds the filter switches
        // read by getPoisFiltered.
        String currentDate = settings.getString("lastDataUpdate", "28.06.2018"); //first time, the last update is on first installation date

        hasUpdate = false;

        try {
            // Formatting and then parsing back drops the time of day, so a stored date from
            // earlier today compares equal. E.g. 14:30 and 09:10 on the same day both become
            // 00:00.
            Date now = sdf.parse(sdf.format(new Date()));
            Date lastUpdate = sdf.parse(currentDate);


            Log.i("Updater", "now: " + now + " lastupdate: " + lastUpdate);
            if(lastUpdate.compareTo(now) != 0){
                //if is not equal date, means that the app wasnt open today
                hasUpdate = true;
            }else{
                Log.i("Updater", "Last update is from today. No update will happen today...");
            }

            if(hasUpdate){
                URL url = null;
                //get site data from server after date
                String store = "";
                HttpURLConnection conn = null;
                BufferedReader in = null;
                FileOutputStream outputStream = null;

                try{
                    // The lastUpdate date is sent as fromDate, so only changes since then are
                    // requested. The API's account is a setting; the log leaves it out.
                    url = new URL(getmContext().getString(R.string.base_url) + "/api/v1/eurokey?fc=getEurokeyPois&user=" + getmContext().getString(R.string.api_user) + "&pw=" + getmContext().getString(R.string.api_password) + "&fromDate=" + sdfServer.format(lastUpdate));
                    conn = (HttpURLConnection) url.openConnection();
                    Log.i("Updater", "Getting data from " + url.getHost() + url.getPath());
                    in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                    // The raw response is also written to data.json in the app's private files
                    // folder, replacing any earlier copy. loadDataFromFile reads a data.json from
                    // the assets, not this file.
                    outputStream = mContext.openFileOutput("data.json", Context.MODE_PRIVATE);

                    StringBuffer stringBuffer = new StringBuffer("");
                    String line;
                    String NEW_LINE = System.getProperty("line.separator");

                    while ((line = in.readLine()) != null)
                    {
                        // readLine strips the line ends, so each line gets the platform separator
                        // back; the JSON parser treats it as whitespace.
                        stringBuffer.append(line + NEW_LINE);
                        // getBytes encodes with the platform default charset.
                        outputStream.write((line + NEW_LINE).getBytes());
                    }

                    outputStream.close();
                    in.close();


                    store = stringBuffer.toString();

                }catch (Exception e){
                    // On a network error the sites are left as they were and the date is not saved,
                    // so the next start asks again from the last successful update.
                    Log.i("Updater", "Error getting data from server: "+ e.getMessage());

                    e.printStackTrace();
                    return;
                } finally {
                    // The finally block runs both on the normal path and on the early return
                    // above, so the connection is disconnected in both cases; closing streams that
                    // were already closed has no effect.
                    if (conn != null){
                        conn.disconnect();
                    }

                    if (in != null) {
                        try {
                            in.close();
                        }catch (IOException e){
                            e.printStackTrace();
                        }
                    }

                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        }catch (IOException e){
                            e.printStackTrace();
                        }
                    }
                }

                //here we update local site data from downloaded site data (store)
                parseJSON(store);
            }

        } catch (ParseException e) {
            // An unparseable stored date lands here and skips the download. The date is still
            // overwritten with today below, so the next day compares normally.
            e.printStackTrace();
        }

        //set update date new (today)
        SharedPreferences.Editor editor = settings.edit();
        // A failed fetch returned above; the date is saved even when the parse failed, so no retry
        // happens until the next day.
        editor.putString("lastDataUpdate", sdf.format(new Date()));
        editor.commit();
    }

    /**
     * Reads data.json from the APK assets as UTF-8 into one string and hands it to parseJSON, so
     * it needs the DAO that initData sets up. Any exception is printed and swallowed.
     */
    private void loadDataFromFile(){
        try {
            InputStream inputStream = mContext.getAssets().open("data.json"); //if i want to load from file

            if (inputStream != null) {

                Writer writer = new StringWriter();

                char[] buffer = new char[1024];
                try {
                    Reader reader = new BufferedReader(
                            new InputStreamReader(inputStream, "UTF-8"));
                    int n;
                    while ((n = reader.read(buffer)) != -1) {
                        writer.write(buffer, 0, n);
                    }
                } finally {
                    inputStream.close();
                }
                //now we parse
                parseJSON(writer.toString());
            } else {
                Toast.makeText(mContext, "Cannot load data. ", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts each element of the top-level anlagen array by its ID: a site missing from the
     * database is created, and an existing one is overwritten field by field. It needs dao, so
     * initData must have run. A null input does nothing, not even the reload below.
     */
    private void parseJSON(String jsonResponse){
        //now we parse our local array of sites to update them with dowloaded data
        if(jsonResponse != null) {
            try {
                JSONObject json = new JSONObject(jsonResponse);
                JSONArray jsonSites = json.getJSONArray("anlagen");
                for(int i = 0; i < jsonSites.length();i++){
                    JSONObject jsonSite = jsonSites.getJSONObject(i);

                    // getInt throws a JSONException when ID is missing or not a number, which ends
                    // the whole loop.
                    POIObject site = dao.queryForId(jsonSite.getInt("ID")); //get the object with same ID in local db

                    // E.g. an element with ID 42 and no row 42 is inserted. A second element with
                    // ID 42 in the same response then finds that row and updates it.
                    if (site == null) { //create new object
                        site = new POIObject();
                        site = updatePOIWithJSON(site, jsonSite);
                        dao.create(site);
                        Log.i("Updater", "Created POI with ID: " + site.poiID);
                    }else{ //update existing object
                        site = updatePOIWithJSON(site, jsonSite);
                        dao.update(site);
                        Log.i("Updater", "Updated POI with ID: " + site.poiID);

                    }
                }
            } catch (JSONException e) {
                // Elements processed before the failing one stay saved; the rest are skipped.
                Log.i("Updater", "Error: " + e.getLocalizedMessage());
            }

            // Reloads the full list after the loop whether or not parsing failed, so pois matches
            // the database.
            pois = (ArrayList<POIObject>) dao.queryForAll();
        }
    }

    //Update Method
    private POIObject updatePOIWithJSON(POIObject site, JSONObject jsonSite){

        // Fields are copied in the order written. getJSONObject, getInt and getDouble throw when a
        // key is missing, which stops the copy at that point, while optString gives an empty
        // string. The site is returned anyway and the caller still saves it. E.g. a Standort
        // without X keeps standortX, standortY and every field after them unchanged.
        try {
            site.poiID = jsonSite.getInt("ID");
            site.filterType = jsonSite.getJSONObject("Art").optString("de"); //Filtertypen werden immer Deutsch sein!
            site.typDE = jsonSite.getJSONObject("Art").optString("de");
            site.typFR = jsonSite.getJSONObject("Art").optString("fr");
            site.typIT = jsonSite.getJSONObject("Art").optString("it");
            site.bemerkungDE = jsonSite.getJSONObject("Bemerkung").optString("de");
            site.bemerkungFR = jsonSite.getJSONObject("Bemerkung").optString("fr");
            site.bemerkungIT = jsonSite.getJSONObject("Bemerkung").optString("it");
            site.betreiberNname = jsonSite.getJSONObject("Betreiber").optString("Name");
            site.betreiberOrt = jsonSite.getJSONObject("Betreiber").optString("Ort");
            site.betreiberPlz = jsonSite.getJSONObject("Betreiber").optString("PLZ");
            site.betreiberStrasse = jsonSite.getJSONObject("Betreiber").optString("Strasse");
            site.betreiberTelefon = jsonSite.getJSONObject("Betreiber").optString("Telefon");
            site.betrieb = jsonSite.getInt("Betrieb");
            site.deaktiviert = jsonSite.getInt("Deaktiviert");

            // Starts as the current time, which stays as the Erhebung value when parsing fails. A
            // missing key also fails, since optString gives an empty string that parse rejects.
            Date newDate = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");

            try {
                newDate = formatter.parse(jsonSite.optString("Erhebung"));
            } catch (ParseException e) {
                Log.i("Updater", "Error parsing date. " );
                e.printStackTrace();
            }
            site.setErhebung(newDate);

            // The T is a quoted literal and no time zone is parsed, so the time is read as local
            // time.
            SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

            try {
                // On failure newDate still holds the Erhebung result, so LetzteMutation gets that
                // same value.
                newDate = formatter2.parse(jsonSite.optString("LetzteMutation"));
            } catch (ParseException e) {
                Log.i("Updater", "Error parsing date. " );
                e.printStackTrace();
            }

            site.setLetzteMutation(newDate);

            site.standortBezeichnung = jsonSite.getJSONObject("Standort").optString("Bezeichnung");
            site.standortKanton = jsonSite.getJSONObject("Standort").optString("Kanton");
            site.standortOrt = jsonSite.getJSONObject("Standort").optString("Ort");
            site.standortPlz = jsonSite.getJSONObject("Standort").optString("PLZ");
            site.standortStrasse = jsonSite.getJSONObject("Standort").optString("Strasse");
            site.standortDetailDE = jsonSite.getJSONObject("Standort_Detail").optString("de");
            site.standortDetailFR = jsonSite.getJSONObject("Standort_Detail").optString("fr");
            site.standortDetailIT = jsonSite.getJSONObject("Standort_Detail").optString("it");
            site.standortX = jsonSite.getJSONObject("Standort").getDouble("X");
            site.standortY = jsonSite.getJSONObject("Standort").getDouble("Y");

            site.wartungDE = jsonSite.getJSONObject("Wartung").optString("de");
            site.wartungFR = jsonSite.getJSONObject("Wartung").optString("fr");
            site.wartungIT = jsonSite.getJSONObject("Wartung").optString("it");
            site.nkMutart = jsonSite.getInt("nkMutart");

            site.gerechtDE = jsonSite.getJSONObject("Gerecht").optString("de");
            site.gerechtFR = jsonSite.getJSONObject("Gerecht").optString("fr");
            site.gerechtIT = jsonSite.getJSONObject("Gerecht").optString("it");
        } catch (JSONException e) {
            Log.i("Updater", "Error: " + e.getLocalizedMessage());
        }

        return site;
    }

    /**
     * Downloads the news file for the current language, named by capitalising langShort, e.g. fr
     * gives the news_url string followed by Fr.xml. Any exception, including a null langShort
     * before initData, is printed and leaves rssItems unchanged.
     */
    public void updateRSSData(){
        try {
            //we get the file according to the current app language
            //de, fr or it
            String urlString = getmContext().getString(R.string.news_url) + Character.toUpperCase(getInstance(null).langShort.charAt(0)) + getInstance(null).langShort.substring(1) + ".xml";
            URL url = new URL(urlString);

            RssFeed feed = RssReader.read(url);

            rssItems = feed.getRssItems();

            Log.i("Updater", "RSS News updated. ");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public ArrayList<POIObject> getPois() {
        return pois;
    }

    public void setPois(ArrayList<POIObject> pois) {
        this.pois = pois;
    }

    /**
     * Keeps each cached site whose German filterType matches, ignoring case, one of the first
     * eleven filterTypes entries whose switch is on. Every switch defaults to true, so with no
     * saved settings every site of those types is kept. The array needs at least eleven entries,
     * and the result follows the order of pois.
     */
    public ArrayList<POIObject> getPoisFiltered(){
        String[] filterTypesStringArray = mContext.getResources().getStringArray(R.array.filterTypes);
        SharedPreferences settings = getmContext().getSharedPreferences("FILTER_SETTINGS", Context.MODE_PRIVATE);
        ArrayList<POIObject> filteredPois = new ArrayList<POIObject>();

        for(int i = 0; i < pois.size(); i++){
            POIObject site = pois.get(i);

            // Array index 0 pairs with FILTER_SETTING_WC, index 1 with FILTER_SETTING_DUSCHE and
            // so on. Reordering the array without the keys changes which switch hides which type.
            if (settings.getBoolean("FILTER_SETTING_WC", true) && site.filterType.equalsIgnoreCase(filterTypesStringArray[0]))
                filteredPois.add(site);
            if (settings.getBoolean("FILTER_SETTING_DUSCHE", true) && site.filterType.equalsIgnoreCase(filterTypesStringArray[1]))
                filteredPois.add(site);
            if (settings.getBoolean("FILTER_SETTING_BADELIFT", true) && site.filterType.equalsIgnoreCase(filterTypesStringArray[2]))
                filteredPois.add(site);
            if (settings.getBoolean("FILTER_SETTING_SCHWIMMBAD", true) && site.filterType.equalsIgnoreCase(filterTypesStringArray[3]))
                filteredPois.add(site);
            if (settings.getBoolean("FILTER_SETTING_UMKLEIDEKABIENE", true) && site.filterType.equalsIgnoreCase(filterTypesStringArray[4]))
                filteredPois.add(site);
            if (settings.getBoolean("FILTER_SETTING_TREPPENLIFT", true) && site.filterType.equalsIgnoreCase(filterTypesStringArray[5]))
                filteredPois.add(site);
            if (settings.getBoolean("FILTER_SETTING_HEBEBUENE", true) && site.filterType.equalsIgnoreCase(filterTypesStringArray[6]))
                filteredPois.add(site);
            if (settings.getBoolean("FILTER_SETTING_LIFT", true) && site.filterType.equalsIgnoreCase(filterTypesStringArray[7]))
                filteredPois.add(site);
            if (settings.getBoolean("FILTER_SETTING_DOOR", true) && site.filterType.equalsIgnoreCase(filterTypesStringArray[8]))
                filteredPois.add(site);
            if (settings.getBoolean("FILTER_SETTING_SANITAETSRAUM", true) && site.filterType.equalsIgnoreCase(filterTypesStringArray[9]))
                filteredPois.add(site);
            if (settings.getBoolean("FILTER_SETTING_RUFANLAGE", true) && site.filterType.equalsIgnoreCase(filterTypesStringArray[10]))
                filteredPois.add(site);
        }

        return filteredPois;
    }

    /**
     * Reads straight from the database, not from pois, and returns null when no row has that ID.
     */
    public POIObject getPoiById(int id){
        return getInstance(null).dao.queryForId(id); //get the object with same ID in local db
    }

    /**
     * Finds active sites whose name, town or street matches term with SQL LIKE. The term is used
     * as given, so without % wildcards it only matches whole values: Bern finds a town named Bern
     * but not Bernstrasse, while %Bern% finds both. SQLite compares ASCII letters without regard
     * to case. On SQLException an empty list is returned.
     */
    public ArrayList<POIObject> getPoisBySearchTerm(String term){
        ArrayList<POIObject> pois = new ArrayList<>();

        try {
            QueryBuilder<POIObject, Integer> queryBuilder =
                    dao.queryBuilder();
            // The three LIKE tests are joined by or, and the result is and-ed with the deaktiviert
            // test, giving (name or town or street) and deaktiviert = 0.
            Where<POIObject, Integer> where = queryBuilder.where();
            // search term is passed as bound arguments, not inlined into the SQL
            where.or(where.like("standortBezeichnung", new SelectArg(term)), where.like("standortOrt", new SelectArg(term)), where.like("standortStrasse", new SelectArg(term))).and().eq("deaktiviert", 0);
            PreparedQuery<POIObject> preparedQuery = queryBuilder.prepare();
            pois = (ArrayList<POIObject>) dao.query(preparedQuery);

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return pois;
    }

    public Boolean getHasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(Boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public ArrayList<RssItem> getRssItems() {
        return rssItems;
    }

    public void setRssItems(ArrayList<RssItem> rssItems) {
        this.rssItems = rssItems;
    }

    /**
     * Returns the first item whose title equals the given one exactly, or null. rssItems must
     * already be loaded.
     */
    public RssItem getRssItemByTitle(String title){
        for(RssItem rssItem : rssItems){
            if(rssItem.getTitle().equals(title))
                return rssItem;
        }

        return null;
    }

    /**
     * Builds a mixed list for a sectioned view. It holds a String header, then up to four active
     * sites with the latest erhebung first, then, once the feed is loaded, a second String header
     * and all RSS items. Callers tell the rows apart by type. If the query fails, the first header
     * still appears with no sites after it.
     */
    public ArrayList<Object> getNewsItemsWithSections(){
        ArrayList<Object> news = new ArrayList<>();

        List<POIObject> newPOIs = new ArrayList<>();

        try {
            QueryBuilder<POIObject, Integer> queryBuilder =
                    dao.queryBuilder();
            Where<POIObject, Integer> where = queryBuilder.where();
            where.eq("deaktiviert", 0);

            queryBuilder.orderBy("erhebung", false);

            queryBuilder.limit(4L);

            PreparedQuery<POIObject> preparedQuery = queryBuilder.prepare();
            newPOIs = dao.query(preparedQuery);

        } catch (SQLException e) {
            e.printStackTrace();
        }

        /*
        the list starts with a title followed by the newest POIs,
        then the rss news follow in the same manner
         */

        //adding first object (newPOIs)
        news.add(mContext.getResources().getString(R.string.neue_anlagen));
        news.addAll(newPOIs);

        //adding second object (new rss)
        //some times this updater can take long to get data from server, so it can be null at this point
        if(rssItems != null){
            news.add(mContext.getResources().getString(R.string.news_eurokey_pelrenex));
            news.addAll(rssItems);
        }

        return news;
    }

    public String getLangShort() {
        return langShort;
    }

    public void setLangShort(String langShort) {
        this.langShort = langShort;
    }
}
