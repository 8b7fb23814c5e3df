/*
 * Callback that receives a new time value as a Long.
 */
package app.userinfo

interface TimeListener {
    fun onTimeChanged(time: Long)
}
