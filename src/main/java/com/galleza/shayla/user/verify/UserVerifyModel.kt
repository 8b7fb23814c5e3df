/*
 * Holds three observable values for the verification screens: a stage number, a portrait string
 * and a verify string.
 */
package com.galleza.shayla.user.verify

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class UserVerifyModel : ViewModel() {

    val stage = MutableLiveData<Int>()

    val portrait = MutableLiveData<String?>()

    val verify = MutableLiveData<String?>()
}
