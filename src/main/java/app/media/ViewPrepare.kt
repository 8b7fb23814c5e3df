package app.media

import android.view.View

fun bindView(view: View?) = ViewJobBinder.prepare(view)
