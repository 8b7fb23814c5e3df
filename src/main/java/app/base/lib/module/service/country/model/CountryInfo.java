/*
 * Serializable holder of a country's name, area code, sort key, code name and short name, all kept
 * as public mutable fields.
 */
package app.base.lib.module.service.country.model;

import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.io.Serializable;

public class CountryInfo implements Serializable, ProguardKeep {

    public String name;

    public String areaCode;

    public String sortKey;

    public String codeName;

    public String shortName;

    public CountryInfo() {
    }

    /**
     * Sets only the first three fields, so codeName and shortName stay null.
     */
    public CountryInfo(String name, String areaCode, String sortKey) {
        this.name = name;
        this.areaCode = areaCode;
        this.sortKey = sortKey;
    }
}
