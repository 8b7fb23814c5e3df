/*
 * Adds no members of its own to BaseViewModel.
 */
package com.galleza.shayla.linkshayla.room.viewmodel

import com.galleza.shayla.base.BaseViewModel

class VideoRoomViewModel : BaseViewModel() {

}
