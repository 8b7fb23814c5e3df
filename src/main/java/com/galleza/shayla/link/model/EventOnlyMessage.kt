package com.galleza.shayla.link.model

class EventOnlyMessage : LinkMessage()
