package com.galleza.shayla.link.model

class CallCancelMessage : LinkMessage("call.cancel", 0, "对方取消了通话邀请")
