package com.galleza.shayla.link.model

/**
 *
 * 连麦时费用通知
 */
class LinkFeeDeductionMessage: LinkMessage(type = "call.refresh.balance") {

}
