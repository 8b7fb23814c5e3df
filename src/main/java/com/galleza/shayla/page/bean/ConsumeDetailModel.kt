/*
 * Holds one page of consumption detail records with paging counters and a ymd value; the numbers
 * start at zero and the list starts as null.
 */
package com.galleza.shayla.page.bean

import com.quavatro.ingkee.base.utils.ProguardKeep

class ConsumeDetailModel:ProguardKeep {
    var total_page:Int = 0
    var cur_page:Int = 0
    var page_size:Int = 0
    var ymd:Long = 0
    var list:List<DetailBean>? = null

    /**
     * All fields are non-null, so each must be supplied when a record is built.
     */
    data class DetailBean(
            var flowing_uid:Int,
            var currency:Int,//金币
            var source_type:Int,
            var trans_time:String,
            var nick_name: String,
            var desc:String
    ) : ProguardKeep
}
