/*
 * Empty view model adding nothing beyond what BaseViewModel provides.
 */
package com.galleza.shayla.viewmodel

import com.galleza.shayla.base.BaseViewModel

class LanguageSettingModel : BaseViewModel() {
}
