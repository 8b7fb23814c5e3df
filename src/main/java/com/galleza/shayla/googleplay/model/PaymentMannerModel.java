/*
 * A serializable holder for a payment manner that carries a single callback string.
 */
package com.galleza.shayla.googleplay.model;

import java.io.Serializable;

public class PaymentMannerModel implements Serializable {
    public String callback;
}
