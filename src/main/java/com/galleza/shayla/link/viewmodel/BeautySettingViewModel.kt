package com.galleza.shayla.link.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynorex.network.RetrofitManager
import com.galleza.shayla.link.bean.BeautyFaceBean
import com.galleza.shayla.link.bean.BeautySettingListBean
import com.galleza.shayla.link.bean.UserBeautyConfigBean
import com.galleza.shayla.link.model.BeautyApiService

class BeautySettingViewModel : ViewModel() {

    val userBeautyConfig = MutableLiveData<UserBeautyConfigBean>()

    var settings: BeautySettingListBean? = null
        private set

    fun reqConfig() {
        RetrofitManager.request(
            BeautyApiService::class.java,
            { getSysBeautyConfig() },
            onSuccess = { sys ->
                settings = sys.data
                reqUserConfig()
            },
            onError = { reqUserConfig() },
            scope = viewModelScope
        )
    }

    private fun reqUserConfig() {
        RetrofitManager.request(
            BeautyApiService::class.java,
            { getBeautyConfig() },
            onSuccess = { result -> result.data?.let { userBeautyConfig.value = it } },
            scope = viewModelScope
        )
    }

    fun saveConfig(face: BeautyFaceBean?, filter: BeautyApiService.SetFilterConfigParam?) {
        if (face != null) {
            RetrofitManager.request(BeautyApiService::class.java, { setBeautyConfig(face) }, scope = viewModelScope)
        }
        if (filter != null && filter.id >= 0) {
            RetrofitManager.request(BeautyApiService::class.java, { setFilterConfig(filter) }, scope = viewModelScope)
        }
    }
}
