/*
 * Declares a view model that adds no members to BaseViewModel.
 */
package com.galleza.shayla.viewmodel

import com.galleza.shayla.base.BaseViewModel

class NotifySettingViewModel : BaseViewModel()
