/*
 * Enumerates three kinds of route action, whose declaration order fixes each ordinal.
 */
package com.galleza.shayla.view_holder

enum class GroupChatRouteType {
    ROUTE, // 跳转路由
    WELCOME,
    RED_PACKAGE_DETAIL // 红包详情页
}
