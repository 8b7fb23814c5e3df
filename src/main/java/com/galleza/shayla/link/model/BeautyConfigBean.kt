package com.galleza.shayla.link.model

import com.quavatro.ingkee.base.utils.ProguardKeep

class BeautyConfigBean : ProguardKeep
