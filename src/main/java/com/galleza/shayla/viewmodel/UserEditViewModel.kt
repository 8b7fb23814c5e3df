/*
 * An empty view model for user editing that adds nothing to BaseViewModel.
 */
package com.galleza.shayla.viewmodel

import com.galleza.shayla.base.BaseViewModel

class UserEditViewModel : BaseViewModel() {
}
