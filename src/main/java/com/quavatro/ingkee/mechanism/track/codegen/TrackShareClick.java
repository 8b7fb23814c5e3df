/*
 * Bean of the share_click event, logged as a Click with isRealTime and isCarryPathInfo false. The
 * card and user ids are ints starting at 0, and the script and background ids are strings starting
 * empty.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import inke.track.base.annotation.api.Track;

@Track(md_eid = "share_click", isCarryPathInfo = false, isRealTime = false,
        md_etype = LogType.Click)
public class TrackShareClick implements ProguardKeep {

    public int card_id = 0;
    public int send_uid = 0;
    public int view_uid = 0;
    public String script_id = "";
    public String background_id = "";
}
