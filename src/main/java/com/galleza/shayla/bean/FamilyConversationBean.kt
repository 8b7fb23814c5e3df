package com.galleza.shayla.bean

import com.quavatro.ingkee.base.utils.ProguardKeep

class FamilyConversationBean : ProguardKeep
