package com.galleza.shayla.link.model

class CallRefuseMessage : LinkMessage("call.reject", 0, "对方拒绝了通话邀请")
