/*
 * Loads pages of match users through MatchApi, either random recommendations or video match
 * history, and posts each page to matchInfoList; both list kinds share one page counter.
 */
package com.galleza.shayla.link.model

import app.calling.MatchApi
import com.galleza.shayla.base.BaseViewModel
import com.galleza.shayla.util.reqWithViewModel
import androidx.lifecycle.MutableLiveData

class MatchViewModel : BaseViewModel() {

    //当前分页
    private var page = 0
    //每页个数
    private val pagerNum = 20
    val matchInfoList = MutableLiveData<MatchInfoBean>()
    //1: 随机推荐, 2: 匹配过的用户
    var currentType = 1

    /**
     * Switching type resets page to 0 before the request, so type 1 twice requests pages 0 and 1,
     * then type 2 requests page 0. Any other type does nothing.
     */
    fun loadMatchData(type:Int){
        when(type){
            1->{
                //随机推荐的用户
                if (currentType != 1) page = 0
                reqWithViewModel(this,MatchApi::class.java,{
                    getActiveUsers(page, pagerNum)
                },{
                    currentType = 1
                    matchInfoList.postValue(it.getData())
                    page++
                })
            }
            2->{
                //匹配过的用户
                if (currentType != 2) page = 0
                reqWithViewModel(this,MatchApi::class.java,{
                    listVideoMatchHistory(page, pagerNum)
                },{
                    currentType = 2
                    matchInfoList.postValue(it.getData())
                    page++
                })
            }
        }
    }

}
