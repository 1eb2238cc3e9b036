/*
 * Read-only area record filled by Gson: an id, a name, and several text fields kept exactly as the
 * server sends them.
 */
package com.xm.mingservice.bean;

public class AreaVo {
    private Long id;
    private String name;
    private String initial;
    /**
     * Latitude and longitude are strings, so callers parse them before doing any arithmetic.
     */
    private String latitude;
    private String longitude;
    /**
     * initial, spell and logogram are stored as received; the class neither derives nor checks
     * them.
     */
    private String spell;
    private String logogram;
    private String administrativeRegion;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getInitial() {
        return initial;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getSpell() {
        return spell;
    }

    public String getLogogram() {
        return logogram;
    }

    public String getAdministrativeRegion() {
        return administrativeRegion;
    }
}
