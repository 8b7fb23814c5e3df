package com.galleza.shayla.util

import android.view.View
import app.base.android.ui.click.guard.isFastClick
import app.media.bind
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun workOnUI(block: suspend CoroutineScope.() -> Unit): Job =
    GlobalScope.launch(Dispatchers.Main, block = block)

fun View.workOnUI(block: suspend CoroutineScope.() -> Unit): Job =
    GlobalScope.launch(Dispatchers.Main, block = block).bind(this)

fun workAsync(handler: () -> Unit): Job = GlobalScope.launch(Dispatchers.IO) { handler() }

fun <T> workAsync(handler: () -> T?, finish: (T) -> Unit = WorkAsyncNoOp): Job =
    GlobalScope.launch(Dispatchers.IO) { workOnIOTask(handler, finish) }

fun onClick(action: (View) -> Unit): View.OnClickListener = WorkOnClickListener(action)

fun View.onClick(action: suspend (View) -> Unit): View.OnClickListener =
    View.OnClickListener { v ->
        if (!v.isFastClick()) {
            GlobalScope.launch(Dispatchers.Main) { action(v) }.bind(v)
        }
    }.also { setOnClickListener(it) }

fun View.onTouch(action: (View) -> Unit) = setOnTouchListener(WorkOnTouchListener(this, action))

fun onLongClick(action: (View) -> Unit): View.OnLongClickListener = View.OnLongClickListener { v ->
    GlobalScope.launch(Dispatchers.Main) { action(v) }.bind(v)
    true
}

fun View.onLongClick(action: suspend (View) -> Unit): View.OnLongClickListener =
    View.OnLongClickListener { v ->
        GlobalScope.launch(Dispatchers.Main) { action(v) }.bind(v)
        true
    }.also { setOnLongClickListener(it) }
