package com.galleza.shayla.link.model

enum class VideoDateSettingItemStatus(val value: Int) {
    CHECKING(0),
    PASS(1),
    UN_PASS(2);

    companion object {
        @JvmStatic
        fun fromValue(value: Int): VideoDateSettingItemStatus =
            values().firstOrNull { it.value == value } ?: CHECKING
    }
}
