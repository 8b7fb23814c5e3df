/*
 * Holds banner content for a screen. loadBannerData fetches the banner list of a type through
 * RetrofitManager in viewModelScope and publishes it in bannerData.
 */
package com.galleza.shayla.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.BannerApi
import com.cynorex.network.RetrofitManager
import com.galleza.shayla.bean.BannerContent
import com.galleza.shayla.http.BannerModel
import com.galleza.shayla.http.BannerPostBean

class BannerViewModel : ViewModel() {

    val bannerData = MutableLiveData<List<BannerContent>>()

    fun loadBannerData(type: Int) {
        RetrofitManager.instance.httpRequest(BannerApi::class.java, {
            getBannerList(BannerPostBean(type))
        }, { result: BannerModel ->
            if (result.dm_error == 0) {
                bannerData.postValue(result.banner_list ?: emptyList())
            }
        }, scope = viewModelScope)
    }
}
