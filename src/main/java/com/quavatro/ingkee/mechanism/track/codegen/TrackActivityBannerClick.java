/*
 * Bean of the activity_banner_click event, logged as a Click with isRealTime and isCarryPathInfo
 * both false; all three fields start as empty strings.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import inke.track.base.annotation.api.Track;

@Track(md_eid = "activity_banner_click", isCarryPathInfo = false, isRealTime = false,
        md_etype = LogType.Click)
public class TrackActivityBannerClick implements ProguardKeep {

    public String uid = "";
    public String eve_id = "";
    public String enter_path = "";
}
