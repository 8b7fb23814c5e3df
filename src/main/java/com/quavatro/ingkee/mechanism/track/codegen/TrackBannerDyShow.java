/*
 * Bean of the banner_dy_show event, logged as a Visit with isRealTime and isCarryPathInfo both
 * false; both fields start as empty strings.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import inke.track.base.annotation.api.Track;

@Track(md_eid = "banner_dy_show", isCarryPathInfo = false, isRealTime = false,
        md_etype = LogType.Visit)
public class TrackBannerDyShow implements ProguardKeep {

    public String uid = "";     // 类型：string 描述：用户id
    public String eve_id = "";  // 类型：string 描述：banner id
}
