/*
 * Recharge-click event bean whose public fields become event parameters under the id
 * pay_recharge_click; channel defaults to "google".
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import inke.track.base.annotation.api.Track;

@Track(md_eid = "pay_recharge_click", isCarryPathInfo = false, isRealTime = false,
        md_etype = LogType.Click)
public class TrackPayRechargeClick implements ProguardKeep {

    public String product_id = ""; // 类型：string 描述：商品id
    public String type = "";    // 类型：string 描述：支付方式
    public String channel = "google";   // 虚拟支付渠道
}
