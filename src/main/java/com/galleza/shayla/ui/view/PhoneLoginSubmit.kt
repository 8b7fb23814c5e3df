/*
 * Submits phone login by passing the cleaned phone number and fallback area code to onResult.
 */
package com.galleza.shayla.ui.view

import android.view.View

import com.galleza.shayla.ui.view.LoginView.Companion.areaCode
import com.galleza.shayla.ui.view.LoginView.Companion.phoneNum

fun LoginView.submitPhoneLogin(view: View) {
    onResult(this.phoneNum, this.areaCode)
}
