package com.galleza.shayla.linkshayla.match

/**
 * 文件名: OnDestroyNoOp
 **/
val OnDestroyNoOp = { }
