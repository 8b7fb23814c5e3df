/*
 * Reads a country-code XML document into public collections in a single constructor pass. Each
 * group tag's key opens or reopens a group, and each country tag after it is stored twice: as a
 * Country in countries and as a CountryInfo appended to the current group. groupKeys keeps the
 * order in which keys are first seen, and a parse error stops reading but keeps what was already
 * collected.
 */
package app.sdk.core.area.parser;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import app.base.lib.module.service.country.model.CountryInfo;

public class AreaCodeParser {

    public static class Country {
        public final String name;
        public final String shortName;
        public final String sortKey;
        public final String code;
        public final String iso;

        public Country(String name, String shortName, String sortKey, String code, String iso) {
            this.name = name;
            this.shortName = shortName;
            this.sortKey = sortKey;
            this.code = code;
            this.iso = iso;
        }
    }

    public final ArrayList<String> groupKeys = new ArrayList<>();

    public final HashMap<String, ArrayList<CountryInfo>> groupMap = new HashMap<>();

    /**
     * alphabetList and countryMap are the same objects as groupKeys and groupMap, not copies; a
     * change through either name shows in both.
     */
    public final ArrayList<String> alphabetList = groupKeys;

    public final HashMap<String, ArrayList<CountryInfo>> countryMap = groupMap;

    public final ArrayList<Country> countries = new ArrayList<>();

    public AreaCodeParser(InputStream inputStream) {
        // A null stream leaves every collection empty.
        if (inputStream == null) {
            return;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "utf-8");
            ArrayList<CountryInfo> group = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("group".equals(parser.getName())) {
                    // A key seen again reuses its group, so its countries merge and the key is
                    // listed once.
                    String key = parser.getAttributeValue(null, "key");
                    group = groupMap.get(key);
                    if (group == null) {
                        group = new ArrayList<>();
                        groupKeys.add(key);
                        groupMap.put(key, group);
                    }
                } else if ("country".equals(parser.getName()) && group != null) {
                    // Country tags before the first group tag are skipped because group is still
                    // null; attributes missing from a tag become null fields.
                    Country country = new Country(parser.getAttributeValue(null, "name"),
                            parser.getAttributeValue(null, "shortName"),
                            parser.getAttributeValue(null, "sortKey"),
                            parser.getAttributeValue(null, "code"),
                            parser.getAttributeValue(null, "iso"));
                    countries.add(country);
                    CountryInfo info = new CountryInfo(country.name, country.code, country.sortKey);
                    info.codeName = country.iso;
                    info.shortName = country.shortName;
                    group.add(info);
                }
            }
        } catch (Exception e) {
            // Parse errors are only printed, and entries read before the error remain.
            e.printStackTrace();
        } finally {
            // The stream is closed here in every case, so callers must not reuse it.
            try {
                inputStream.close();
            } catch (Exception ignored) {
            }
        }
    }
}
