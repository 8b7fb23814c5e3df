package com.quavatro.ingkee.mechanism.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import inke.track.base.annotation.api.Track;

/**
 * Each field becomes an event attribute. from defaults to "-1" and channel to "google". Empty
 * fields reach Umeng as "空".
 */
@Track(md_eid = "pay_recharge_result", isCarryPathInfo = false, isRealTime = false,
        md_etype = LogType.Action)
public class TrackRechargeResultAction implements ProguardKeep {

    public String product_id = ""; // 类型： string描述 ：商品id
    public String result = "";    // 类型： string描述 ：结果
    public String err_code = "";    //类型： string描述： 错误代码
    public String err_info = "";    //类型：string描述： 错误相关的错误信息
    public String bill_id = "";   // 类型： string描述：账单号
    public String from = "-1"; // 来源
    public String channel = "google"; // 虚拟支付渠道
}
