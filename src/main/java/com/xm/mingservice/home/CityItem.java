/*
 * Holds one row of the city picker: either a section header, marked by isTitle and showing title,
 * or a city area carrying its name, id and location data. The same type serves both kinds, so the
 * activity fills title or name depending on the kind and leaves the other empty. Getters and
 * setters wrap every field, while the first six fields are also public and can be read directly,
 * as the adapter does with isTitle.
 */
package com.xm.mingservice.home;

public class CityItem {
    public String name;
    public String title;
    /**
     * Decides the view type in CityAdapter: true gives a header row, false a selectable area row.
     */
    public boolean isTitle;
    public String areaid;
    public boolean isSelect; //是否选中
    public Long id;         //地区code

    private String logogram; //首字母
    private String spell; //拼音
    private String initial; //首字首字母
    private String administrativeRegion;
    /**
     * Coordinates are kept as unparsed strings and are saved as they are when the area is picked.
     */
    private String longitude;
    private String latitude;

    public String getAdministrativeRegion() {
        return administrativeRegion;
    }

    public void setAdministrativeRegion(String administrativeRegion) {
        this.administrativeRegion = administrativeRegion;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getInitial() {
        return initial;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLogogram() {
        return logogram;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getSpell() {
        return spell;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public void setLogogram(String logogram) {
        this.logogram = logogram;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public void setId(Long id){
        this.id = id;
    }

    public Long getId(){
        return this.id;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public boolean isTitle() {
        return isTitle;
    }

    /**
     * This overload takes a boolean and sets the header flag, whereas setTitle(String) sets the
     * header text; the argument type decides which one runs.
     */
    public void setTitle(boolean title) {
        isTitle = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
