package com.galleza.common.ui.app

import androidx.appcompat.app.AppCompatActivity

/**
 * Root of the app's activities.
 */
open class IkCompatActivity : AppCompatActivity()
