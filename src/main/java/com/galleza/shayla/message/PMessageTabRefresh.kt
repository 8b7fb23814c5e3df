package com.galleza.shayla.message
