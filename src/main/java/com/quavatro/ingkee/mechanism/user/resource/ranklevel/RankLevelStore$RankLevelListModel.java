/*
 * Response model holding a list of rank level resources together with a version number.
 */
package com.quavatro.ingkee.mechanism.user.resource.ranklevel;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

import java.util.ArrayList;

public class RankLevelStore$RankLevelListModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    public ArrayList<RankLevelModel> resources;

    public int version;

    private RankLevelStore$RankLevelListModel() {
    }
}
