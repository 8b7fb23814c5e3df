package com.galleza.shayla.link.model

enum class CallingRespCode {
    REFUSE,
    ACCEPT
}
