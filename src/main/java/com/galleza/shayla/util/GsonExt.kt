package com.galleza.shayla.util

import com.google.gson.Gson

fun getGson(): Gson = G
