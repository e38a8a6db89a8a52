/*
 * Maps one row of the ORMLite table "pois" to a point of interest. It holds the type, remarks and
 * other texts in German, French and Italian columns, alongside operator, location and status data.
 * The localized getters pick one of the three columns by the short language code from the
 * DataManager singleton and fall back to German for any other code. Two icon lookups turn the
 * filterType text into drawable resource ids, one set for map markers and one for category icons.
 * The fields are package-private, so code in the same package, such as ResultListFragment, reads
 * poiID directly.
 */
package com.pelrenex.eurokey.android;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "pois")
public class POIObject {

    /**
     * poiID is the primary key that ORMLite uses for lookups and updates. It is separate from the
     * String id column further down.
     */
    @DatabaseField(id = true)
    int poiID;

    /**
     * Matches filterType exactly and case-sensitively against twelve German names, umlauts
     * included, and returns the map-marker drawable. filterType must be non-null, since equals is
     * called on it. Any unmatched value returns 0, which is not a valid resource id, so callers
     * have to treat 0 as no icon. Both "Türe" and "Schranke" yield map_door.
     */
    public int getMapImageID() {
        int returnIcon  = 0;

        if(filterType.equals("WC")) {
            returnIcon = R.drawable.map_wc;
        } else if(filterType.equals("Treppenlift")) {
            returnIcon = R.drawable.map_treppenlift;
        } else if(filterType.equals("Hebebühne")) {
            returnIcon = R.drawable.map_hebebuehne;
        } else if(filterType.equals("Türe")) {
            returnIcon = R.drawable.map_door;
        } else if(filterType.equals("Lift")) {
            returnIcon = R.drawable.map_lift;
        } else if(filterType.equals("Dusche")) {
            returnIcon = R.drawable.map_dusche;
        } else if(filterType.equals("Sanitätsraum")) {
            returnIcon = R.drawable.map_sanitaetsraum;
        } else if(filterType.equals("Schwimmbad")) {
            returnIcon = R.drawable.map_schwimmbad;
        } else if(filterType.equals("Badelift")) {
            returnIcon = R.drawable.map_badelift;
        } else if(filterType.equals("Rufanlage")) {
            returnIcon = R.drawable.map_rufanlage;
        } else if(filterType.equals("Schranke")) {
            returnIcon = R.drawable.map_door;
        } else if(filterType.equals("Umkleideraum")) {
            returnIcon = R.drawable.map_umkleidekabine;
        }

        return returnIcon;
    }

    /**
     * Uses the same twelve names and the same fallback of 0 as getMapImageID, but maps them to the
     * category drawables. The two chains have to be kept in step whenever a type is added.
     */
    public int getCategoryImageID() {
        int returnIcon  = 0;

        if(filterType.equals("WC")) {
            returnIcon = R.drawable.wc;
        } else if(filterType.equals("Treppenlift")) {
            returnIcon = R.drawable.treppenlift;
        } else if(filterType.equals("Hebebühne")) {
            returnIcon = R.drawable.hebebuehne;
        } else if(filterType.equals("Türe")) {
            returnIcon = R.drawable.door;
        } else if(filterType.equals("Lift")) {
            returnIcon = R.drawable.lift;
        } else if(filterType.equals("Dusche")) {
            returnIcon = R.drawable.dusche;
        } else if(filterType.equals("Sanitätsraum")) {
            returnIcon = R.drawable.sanitaetsraum;
        } else if(filterType.equals("Schwimmbad")) {
            returnIcon = R.drawable.schwimmbad;
        } else if(filterType.equals("Badelift")) {
            returnIcon = R.drawable.badelift;
        } else if(filterType.equals("Rufanlage")) {
            returnIcon = R.drawable.rufanlage;
        } else if(filterType.equals("Schranke")) {
            returnIcon = R.drawable.door;
        } else if(filterType.equals("Umkleideraum")) {
            returnIcon = R.drawable.umkleidekabine;
        }

        return returnIcon;
    }

    public int getPoiID() {
        return poiID;
    }

    public void setPoiID(int poiID) {
        this.poiID = poiID;
    }

    /**
     * The type label is stored once per language, and getTyp chooses among the three columns.
     */
    @DatabaseField
    String typIT;

    @DatabaseField
    String typFR;

    @DatabaseField
    String typDE;



    /**
     * Starts from the German text and replaces it only for "fr" or "it", compared
     * case-insensitively. For example, "FR" gives typFR, while "en" or "de" keeps typDE. The
     * language is read on every call, so a language change shows up without reloading the row.
     */
    public String getTyp() {
        String result = typDE;

        DataManager dataManager = DataManager.getInstance(null);

        String lang = dataManager.getLangShort();

        if(lang.equalsIgnoreCase("fr")) {
            result = typFR;
        } else if(lang.equalsIgnoreCase("it")){
            result = typIT;
        }

        return result;
    }
    public void setTypDE(String typDE) {
        this.typDE = typDE;
    }
    public void setTypFR(String typFR) {
        this.typFR = typFR;
    }
    public void setTypIT(String typIT) {
        this.typIT = typIT;
    }

    /**
     * filterType holds the German type name that both icon lookups match on. It is stored as is
     * and has no per-language variants.
     */
    @DatabaseField
    String filterType;



    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    @DatabaseField
    String bemerkungIT;
    @DatabaseField
    String bemerkungFR;
    @DatabaseField
    String bemerkungDE;

    /**
     * Makes the same choice as getTyp but written as a full if/else chain. The empty initial value
     * is overwritten on every branch, so the chosen column is returned as stored, even when it is
     * null.
     */
    public String getBemerkung() {
        String result = "";

        DataManager dataManager = DataManager.getInstance(null);

        String lang = dataManager.getLangShort();

        if(lang.equalsIgnoreCase("fr")) {
            result = bemerkungFR;
        } else if(lang.equalsIgnoreCase("it")){
            result = bemerkungIT;
        } else {
            result = bemerkungDE;
        }

        return result;
    }
    public void setBemerkungDE(String bemerkungDE) {
        this.bemerkungDE = bemerkungDE;
    }
    public void setBemerkungFR(String bemerkungFR) {
        this.bemerkungFR = bemerkungFR;
    }
    public void setBemerkungIT(String bemerkungIT) {
        this.bemerkungIT = bemerkungIT;
    }

    @DatabaseField
    int deaktiviert;

    public int getDeaktiviert() {
        return deaktiviert;
    }
    public void setDeaktiviert(int deaktiviert) {
        this.deaktiviert = deaktiviert;
    }

    @DatabaseField
    Date erhebung;

    public Date getErhebung() {
        return erhebung;
    }

    public void setErhebung(Date erhebung) {
        this.erhebung = erhebung;
    }

    @DatabaseField
    String gerechtDE;
    @DatabaseField
    String gerechtFR;
    @DatabaseField
    String gerechtIT;

    /**
     * Uses the same language selection as getBemerkung, applied to the gerecht columns, with
     * German for any code other than fr or it.
     */
    public String getGerecht() {

        String result = "";

        DataManager dataManager = DataManager.getInstance(null);

        String lang = dataManager.getLangShort();

        if(lang.equalsIgnoreCase("fr")) {
            result = gerechtFR;
        } else if(lang.equalsIgnoreCase("it")){
            result = gerechtIT;
        } else {
            result = gerechtDE;
        }
        return result;
    }

    public void setGerechtDE(String gerechtDE) {
        this.gerechtDE = gerechtDE;
    }
    public void setGerechtFR(String gerechtFR) {
        this.gerechtFR = gerechtFR;
    }
    public void setGerechtIT(String gerechtIT) {
        this.gerechtIT = gerechtIT;
    }



    /**
     * This is a separate text column from the integer key poiID, and nothing in this class relates
     * the two.
     */
    @DatabaseField
    String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @DatabaseField
    Date letzteMutation;

    public Date getLetzteMutation() {
        return letzteMutation;
    }

    public void setLetzteMutation(Date letzteMutation) {
        this.letzteMutation = letzteMutation;
    }




    @DatabaseField
    String wartungDE;
    @DatabaseField
    String wartungFR;
    @DatabaseField
    String wartungIT;


    /**
     * Uses the same three-way language choice, applied to the wartung columns.
     */
    public String getWartung() {

        String result = "";

        DataManager dataManager = DataManager.getInstance(null);

        String lang = dataManager.getLangShort();

        if(lang.equalsIgnoreCase("fr")) {
            result = wartungFR;
        } else if(lang.equalsIgnoreCase("it")){
            result = wartungIT;
        } else {
            result = wartungDE;
        }
        return result;
    }

    public void setWartungDE(String wartungDE) {
        this.wartungDE = wartungDE;
    }
    public void setWartungIT(String wartungIT) {
        this.wartungIT = wartungIT;
    }
    public void setWartungFR(String wartungFR) {
        this.wartungFR = wartungFR;
    }



    @DatabaseField
    int nkMutart;

    public int getNkMutart() {
        return nkMutart;
    }

    public void setNkMutart(int nkMutart) {
        this.nkMutart = nkMutart;
    }


    /**
     * The betreiber columns are plain pass-throughs with no language variants and no formatting.
     */
    @DatabaseField
    String betreiberNname;

    public String getBetreiberNname() {
        return betreiberNname;
    }

    public void setBetreiberNname(String betreiberNname) {
        this.betreiberNname = betreiberNname;
    }


    @DatabaseField
    String betreiberOrt;

    public String getBetreiberOrt() {
        return betreiberOrt;
    }

    public void setBetreiberOrt(String betreiberOrt) {
        this.betreiberOrt = betreiberOrt;
    }

    @DatabaseField
    String betreiberPlz;

    public String getBetreiberPlz() {
        return betreiberPlz;
    }

    public void setBetreiberPlz(String betreiberPlz) {
        this.betreiberPlz = betreiberPlz;
    }

    @DatabaseField
    String betreiberStrasse;

    public String getBetreiberStrasse() {
        return betreiberStrasse;
    }

    public void setBetreiberStrasse(String betreiberStrasse) {
        this.betreiberStrasse = betreiberStrasse;
    }

    @DatabaseField
    String betreiberTelefon;

    public String getBetreiberTelefon() {
        return betreiberTelefon;
    }

    public void setBetreiberTelefon(String betreiberTelefon) {
        this.betreiberTelefon = betreiberTelefon;
    }

    @DatabaseField
    int betrieb;

    public int getBetrieb() {
        return betrieb;
    }

    public void setBetrieb(int betrieb) {
        this.betrieb = betrieb;
    }

    /**
     * Of the standort columns, only standortDetail has per-language variants. The rest are
     * returned unchanged.
     */
    @DatabaseField
    String standortBezeichnung;

    public String getStandortBezeichnung() {
        return standortBezeichnung;
    }

    public void setStandortBezeichnung(String standortBezeichnung) {
        this.standortBezeichnung = standortBezeichnung;
    }

    @DatabaseField
    String standortKanton;

    public String getStandortKanton() {
        return standortKanton;
    }

    public void setStandortKanton(String standortKanton) {
        this.standortKanton = standortKanton;
    }

    @DatabaseField
    String standortOrt;

    public String getStandortOrt() {
        return standortOrt;
    }

    public void setStandortOrt(String standortOrt) {
        this.standortOrt = standortOrt;
    }

    @DatabaseField
    String standortStrasse;

    public String getStandortStrasse() {
        return standortStrasse;
    }

    public void setStandortStrasse(String standortStrasse) {
        this.standortStrasse = standortStrasse;
    }

    @DatabaseField
    String standortDetailDE;
    @DatabaseField
    String standortDetailFR;
    @DatabaseField
    String standortDetailIT;

    /**
     * Uses the same three-way language choice for the detail text, with German as the fallback for
     * any unrecognized code.
     */
    public String getStandortDetail() {

        String result = "";

        DataManager dataManager = DataManager.getInstance(null);

        String lang = dataManager.getLangShort();

        if(lang.equalsIgnoreCase("fr")) {
            result = standortDetailFR;
        } else if(lang.equalsIgnoreCase("it")){
            result = standortDetailIT;
        } else {
            result = standortDetailDE;
        }
        return result;
    }
    public void setStandortDetailDE(String standortDetailDE) {
        this.standortDetailDE = standortDetailDE;
    }
    public void setStandortDetailFR(String standortDetailFR) {
        this.standortDetailFR = standortDetailFR;
    }
    public void setStandortDetailIT(String standortDetailIT) {
        this.standortDetailIT = standortDetailIT;
    }

    @DatabaseField
    String standortPlz;

    public String getStandortPlz() {
        return standortPlz;
    }

    public void setStandortPlz(String standortPlz) {
        this.standortPlz = standortPlz;
    }

    /**
     * standortX and standortY are stored as doubles and returned unchanged. This class does no
     * coordinate conversion.
     */
    @DatabaseField
    double standortX;

    public double getStandortX() {
        return standortX;
    }

    public void setStandortX(double standortX) {
        this.standortX = standortX;
    }

    @DatabaseField
    double standortY;

    public double getStandortY() {
        return standortY;
    }

    public void setStandortY(double standortY) {
        this.standortY = standortY;
    }

    /**
     * ORMLite creates row objects through a no-argument constructor. Package visibility is enough
     * for that, while code outside the package cannot call it directly.
     */
    POIObject(){}


}
