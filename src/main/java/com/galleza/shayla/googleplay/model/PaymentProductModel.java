/*
 * A serializable holder for the name and description strings of a payment product.
 */
package com.galleza.shayla.googleplay.model;

import java.io.Serializable;

public class PaymentProductModel implements Serializable {
    public String name;//商品名字
    public String desc;//商品描述
}
