package com.galleza.shayla.viewmodel

import androidx.lifecycle.ViewModel

class DiscoverViewModel : ViewModel() {
    /** -1 everyone, 0 and 1 one gender only. */
    var discoverGender: Int = -1
}
