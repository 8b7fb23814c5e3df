package com.galleza.shayla.link.model

class CallTimeoutMessage : LinkMessage("call.timeout", 0, "对方暂时无法接听")
