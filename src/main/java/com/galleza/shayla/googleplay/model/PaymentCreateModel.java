/*
 * Holds the fields of a created payment order, with nested product and payment-manner models. Only
 * product_id starts non-null, as an empty string. toString reports order, price, product and
 * manner, with File.separator placed before each comma.
 */
package com.galleza.shayla.googleplay.model;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

import java.io.File;

public class PaymentCreateModel extends BaseModel {

    public String product_id = "";
    public String order;
    public String data;
    public String money;
    public String sign_date;
    public String prepayid;
    public int price;
    public boolean is_first_charge;
    public PaymentProductModel product;
    public PaymentMannerModel manner;

    @Override
    public String toString() {
        return "VipPaymentCreateModel [order=" + order + File.separator + ", price=" + price + File.separator + ", product="
                + product + File.separator + ", manner=" + manner + "]";
    }
}
