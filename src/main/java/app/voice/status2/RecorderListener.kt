/*
 * Callbacks that AudioRecorder posts to the main thread; the built-in object only writes each one
 * to Logger.d.
 */
package app.voice.status2

import app.log.Logger

interface RecorderListener {

    fun onRecordStart(file: String)

    fun onRecordStop(file: String, duration: Float)

    /**
     * AudioRecorder passes the seconds elapsed since recording started, not a level.
     */
    fun onRecordPower(file: String, duration: Float)

    object LogRecorderListener : RecorderListener {

        override fun onRecordStart(file: String) {
            Logger.d("IRecorderListener.onRecordStart():" + file)
        }

        override fun onRecordStop(file: String, duration: Float) {
            Logger.d("IRecorderListener.onRecordStart():" + file
                    + ", " + duration)
        }

        override fun onRecordPower(file: String, duration: Float) {
            Logger.d("IRecorderListener.onRecordStart():" + file
                    + ", " + duration)
        }
    }
}
