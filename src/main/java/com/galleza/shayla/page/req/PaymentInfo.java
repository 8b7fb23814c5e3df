/*
 * One purchasable entry with gold amount, prices, product IDs and a selection flag, kept from
 * ProGuard stripping. Gson maps the JSON key activitys to mDiscountInfo. toString leaves out
 * usd_money, worthWhile, isSelected and the discount.
 */
package com.galleza.shayla.page.req;

import com.google.gson.annotations.SerializedName;
import com.quavatro.ingkee.base.utils.ProguardKeep;

public class PaymentInfo implements ProguardKeep {
    public int id = 0;
    public int gold = 0;
    public int pay_money = 0;
    public int num;
    public String desc;

    public String pid = "";
    public String product_id = "";

    public float usd_money = 0;
    public int worthWhile;
    public boolean isSelected = false;

    @SerializedName("activitys")
    public DiscountInfo mDiscountInfo = null;

    @Override
    public String toString() {
        return "PaymentInfo [id=" + id + ", gold=" + gold + ", pay_money=" + pay_money + ", num=" + num + ", desc=" + desc + ", pid=" + pid + "，product_id="+product_id+ "]";
    }
}
