/*
 * Draws concentric rings that grow from mRadiusMin to mRadiusMax and fade as they widen, coloured
 * by a sweep gradient around the centre. A CountDownTimer ticks every 16 ms for up to 300 s. Each
 * tick grows the rings, recycles the outermost one to the minimum radius and requests a redraw.
 */
package com.galleza.shayla.card.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.SweepGradient
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import com.galleza.shayla.util.dpToPx

class CardLoadWaveView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint()
    var mWaveStartColor = Color.parseColor("#FF1DD3EC")
    var mWaveEndColor = Color.parseColor("#FF82F2A2")
    var mRadiusMin = dpToPx(58).toFloat()
    var mRadiusMax = dpToPx(103).toFloat()
    var mWaveInterval = 70f
    var speed = 2f
    private val mWaveList = ArrayList<Float>()

    private fun fillWaveList(waveList: ArrayList<Float>) {
        // At a density of 3, radii of 174 and 309 px give (309 − 174) / 70 = 1.93, which truncates
        // to 1, plus 2 gives three rings.
        val padNum = ((mRadiusMax - mRadiusMin) / mWaveInterval).toInt() + 2
        for (i in 1..padNum) {
            waveList.add(mRadiusMin)
        }
    }

    private val waveTimer: CountDownTimer = object : CountDownTimer(300000, 16) {
        override fun onTick(l: Long) {
            // Grow each wave; later waves only start once the previous one is far enough out
            for (i in 0 until mWaveList.size) {
                mWaveList[i] = mWaveList[i] + speed
                if (mWaveList[i] >= mRadiusMin + mWaveInterval) {
                    continue
                }
                break
            }
            // The outermost wave restarts at the minimum radius and moves to the end
            if (mWaveList[0] > mRadiusMax) {
                mWaveList[0] = mRadiusMin
                val newList = rotateWaveList(mWaveList)
                mWaveList.clear()
                mWaveList.addAll(newList)
            }
            invalidate()
        }

        // After 300 s the rings go back to the minimum radius and stay there, since nothing here
        // restarts the timer or redraws.
        override fun onFinish() {
            resetWaves()
        }
    }

    init {
        fillWaveList(mWaveList)
    }

    fun startTimer() {

        waveTimer.start()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val shader = SweepGradient(
                (measuredWidth / 2).toFloat(),
                (measuredHeight / 2).toFloat(),
                intArrayOf(mWaveStartColor, mWaveEndColor, mWaveStartColor),
                null
        )
        paint.shader = shader
    }

    /**
     * At a density of 3, a ring at 174 px gets alpha (309 − 174) / 309 × 200 = 87, falling to 0 at
     * the maximum radius.
     */
    private fun alphaForRadius(radius: Float): Int {
        return (((mRadiusMax - radius) / mRadiusMax) * 200).toInt()
    }

    fun resetWaves() {
        waveTimer.cancel()
        mWaveList.clear()
        fillWaveList(mWaveList)
    }

    fun stopTimer() {
        waveTimer.cancel()
    }

    private fun rotateWaveList(list: ArrayList<Float>): ArrayList<Float> {
        val result = ArrayList<Float>()
        for (i in 1 until list.size) {
            result.add(list[i])
        }
        result.add(list[0])
        return result
    }

    /**
     * The paint's default fill style draws filled discs; index 0 is drawn first, so later rings
     * layer on top of it.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerX = (canvas.width / 2).toFloat()
        val centerY = (canvas.height / 2).toFloat()
        for (i in 0 until mWaveList.size) {
            paint.alpha = alphaForRadius(mWaveList[i])
            canvas.drawCircle(centerX, centerY, mWaveList[i], paint)
        }
    }

}
