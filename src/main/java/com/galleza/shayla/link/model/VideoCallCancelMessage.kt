/*
 * Is a "video.call.cancel" link message that passes 0 and a fixed notice text.
 */
package com.galleza.shayla.link.model

class VideoCallCancelMessage : LinkMessage("video.call.cancel", 0, "对方取消了视频通话邀请")
