/*
 * Reply listing link cost items plus a show-cost flag.
 */
package com.galleza.shayla.http;

import com.google.gson.annotations.SerializedName;
import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.util.ArrayList;
import java.util.List;

public class ApiLinkFinancialBean implements ProguardKeep {

    @SerializedName("items")
    private List<ApiLinkFinancialItemBean> items = new ArrayList<>();

    @SerializedName("show_cost")
    private int showCost;

    /**
     * Gson can overwrite items with null when the JSON holds null, so a new empty list is returned
     * then, never null.
     */
    public List<ApiLinkFinancialItemBean> getItems() {
        return items == null ? new ArrayList<>() : items;
    }

    /**
     * Only 1 means true.
     */
    public boolean showCost() {
        return showCost == 1;
    }
}
