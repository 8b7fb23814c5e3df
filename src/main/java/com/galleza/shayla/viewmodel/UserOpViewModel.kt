/*
 * Fetches adult birth data through a subscription and exposes it as LiveData. Each getAdultBirth
 * call starts a new request, hands the subscription to watch, and returns the same shared
 * LiveData, so observers see whichever result arrives last.
 */
package com.galleza.shayla.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.user.remote.getAdultBirthData
import com.galleza.shayla.base.BaseViewModel
import com.galleza.shayla.bean.AdultBirthData

class UserOpViewModel : BaseViewModel() {
    private val adultBirthResult = MutableLiveData<AdultBirthData?>()

    fun getAdultBirth(): LiveData<AdultBirthData?> {

        watch(getAdultBirthData().subscribe({
            // An unsuccessful or empty response still publishes it?.data, which can be null, so
            // observers must handle null.
            if (it != null && it.success && it.data != null) {
                adultBirthResult.value = it.data
            } else {
                adultBirthResult.value = it?.data
            }
        }, {
            // A failure becomes a placeholder with dm_error 10001 and the stack trace text;
            // postValue lets the error path be delivered from any thread.
            adultBirthResult.postValue(AdultBirthData(null).apply {
                dm_error = 10001
                error_msg = Log.getStackTraceString(it)
            })
        }))
        return adultBirthResult
    }
}
