package com.galleza.shayla.networkretrofit

import com.quavatro.ingkee.base.utils.ProguardKeep

class StringDataBean : ProguardKeep
