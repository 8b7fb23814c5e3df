package com.galleza.shayla.link.model

class VideoCallTimeoutMessage : LinkMessage("video.call.timeout", 0, "对方暂时无法接听")
