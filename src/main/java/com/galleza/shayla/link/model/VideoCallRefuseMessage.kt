package com.galleza.shayla.link.model

class VideoCallRefuseMessage : LinkMessage("video.call.reject", 0, "对方拒绝了视频通话邀请")
