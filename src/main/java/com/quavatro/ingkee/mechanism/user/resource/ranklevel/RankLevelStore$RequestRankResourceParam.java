/*
 * Request parameters for the rank resource endpoint, which is bound through InkeDefaultURLBuilder
 * to App_HOST/api/resource/rank. It carries version, ui_version and scale, and its private
 * constructor permits no outside instantiation except by reflection.
 */
package com.quavatro.ingkee.mechanism.user.resource.ranklevel;

import com.quavatro.ingkee.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import lib.common.app.network.annotation.HttpAnnotations;

/**
 * 请求等级资源
 */
@HttpAnnotations.UrlBinding(builder = InkeDefaultURLBuilder.class, urlKey = "App_HOST/api/resource/rank")
public class RankLevelStore$RequestRankResourceParam extends ParamEntity {

    public String version;

    public int ui_version;

    public String scale;

    private RankLevelStore$RequestRankResourceParam() {
    }
}
