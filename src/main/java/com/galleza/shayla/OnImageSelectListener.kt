/*
 * A callback for picked images; chosen may be null.
 */
package com.galleza.shayla

interface OnImageSelectListener {
    fun onImageSelected(chosen: MutableList<String>?)
}
