package com.galleza.shayla.link.model

class EnterRoomMessage : LinkMessage("c.jr")
