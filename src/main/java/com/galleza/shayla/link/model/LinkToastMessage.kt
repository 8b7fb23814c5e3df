package com.galleza.shayla.link.model

/**
 * 通用toast提示。
 */
class LinkToastMessage: LinkMessage(type = "common.toast") {

}
