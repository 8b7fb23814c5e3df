/*
 * Holds the list of PaymentInfo entries together with default id and channel values and a
 * first-charge flag, and finds an entry by its num.
 */
package com.galleza.shayla.page.req;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

import java.util.ArrayList;

public class PaymentInfoListModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    public static final int FIRST_CHARGE_PAYMENT_NUM = 60;

    public ArrayList<PaymentInfo> payments;
    public int defalut_id;
    public int defalut_channel;
    public boolean is_first_charge = false;

    public PaymentInfoListModel() {
    }

    /**
     * Linear scan that returns the first entry whose num matches, so with duplicates the earlier
     * entry wins. It returns null when payments is null or empty, or when nothing matches.
     */
    public PaymentInfo getPaymentInfoByNum(int num) {
        if (payments != null) {
            for (int i = 0; i < payments.size(); i++) {
                PaymentInfo paymentInfo = payments.get(i);
                if (paymentInfo.num == num) {
                    return paymentInfo;
                }
            }
        }
        return null;
    }
}
