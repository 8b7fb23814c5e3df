/*
 * ConstraintLayout that owns a RoundLayoutHelper, built in each constructor body once the
 * superclass exists, and switches off the inherited alpha flags for press and disable. The helper
 * takes part in measuring, where it rewrites the incoming specs and may force a second pass. It
 * also takes part in drawing, where shadow and border are painted after the children. The getters
 * and setters for radius, shadow, border, dividers and outline forward straight to it.
 */
package com.galleza.common.ui.xui.layout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.galleza.common.ui.xui.alpha.XUIAlphaConstraintLayout
import ui.kit.common.xui.helper.LayoutHelperHost
import ui.kit.common.xui.helper.impl.RoundLayoutHelper

class XUIConstraintLayout : XUIAlphaConstraintLayout, LayoutHelperHost {

    constructor(context: Context) : super(context) {
        initLayoutHelper(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initLayoutHelper(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initLayoutHelper(context, attrs, defStyleAttr)
    }


    /**
     * Assigned only by initLayoutHelper, so reading it before a constructor body has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mLayoutHelper: RoundLayoutHelper


    /**
     * Hands the helper the same attrs and defStyleAttr the superclass got, so both read one styled
     * attribute set.
     */
    private fun initLayoutHelper(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        mLayoutHelper = RoundLayoutHelper(context, attrs, defStyleAttr, this)
        setChangeAlphaWhenPress(false)
        setChangeAlphaWhenDisable(false)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Children are drawn first, then the shadow, then the border, so the border lies over the
        // shadow and both over the children.
        super.dispatchDraw(canvas)
        mLayoutHelper.drawShadow(canvas, width, height)
        mLayoutHelper.drawBorder(canvas)
    }

    /**
     * Getters return the helper's values directly; the layout keeps no copy of its own.
     */
    fun getHideRadiusSide(): Int {
        return mLayoutHelper.hideRadiusSide
    }

    fun getRadius(): Int {
        return mLayoutHelper.radius
    }

    fun getShadowAlpha(): Float {
        return mLayoutHelper.shadowAlpha
    }

    fun getShadowElevation(): Int {
        return mLayoutHelper.shadowElevation
    }

    fun get_shadowColor(): Int {
        return mLayoutHelper.shadowColor
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasureSpec = widthMeasureSpec
        var heightMeasureSpec = heightMeasureSpec
        // For example, if resolveWidth returns a spec other than the adjusted one, a second
        // super.onMeasure runs with the resolved pair; otherwise the first result stands.
        widthMeasureSpec = mLayoutHelper!!.adjustWidthSpec(widthMeasureSpec)
        heightMeasureSpec = mLayoutHelper!!.adjustHeightSpec(heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val resolvedWidthSpec = mLayoutHelper!!.resolveWidth(widthMeasureSpec, measuredWidth)
        val resolvedHeightSpec = mLayoutHelper!!.resolveHeight(heightMeasureSpec, measuredHeight)
        // Measure again only when the helper changed the specs
        if (widthMeasureSpec != resolvedWidthSpec || heightMeasureSpec != resolvedHeightSpec) {
            super.onMeasure(resolvedWidthSpec, resolvedHeightSpec)
        }
    }

    /**
     * Border and divider changes show up only in dispatchDraw, so these setters call invalidate()
     * to schedule it.
     */
    fun setBorderColor(borderColor: Int) {
        mLayoutHelper!!.setBorderColor(borderColor)
        invalidate()
    }

    fun setBorderWidth(borderWidth: Int) {
        mLayoutHelper!!.setBorderWidth(borderWidth)
        invalidate()
    }

    fun setBottomDividerAlpha(dividerAlpha: Int) {
        mLayoutHelper!!.setBottomDividerAlpha(dividerAlpha)
        invalidate()
    }


    /**
     * This setter and the radius, shadow and outline setters below request no redraw from this
     * class.
     */
    fun setHideRadiusSide(hideRadiusSide: Int) {
        mLayoutHelper!!.setHideRadiusSide(hideRadiusSide)
    }

    fun setLeftDividerAlpha(dividerAlpha: Int) {
        mLayoutHelper!!.setLeftDividerAlpha(dividerAlpha)
        invalidate()
    }

    fun setOuterNormalColor(color: Int) {
        mLayoutHelper!!.setOuterNormalColor(color)
    }

    fun setOutlineExcludePadding(outlineExcludePadding: Boolean) {
        mLayoutHelper!!.setOutlineExcludePadding(outlineExcludePadding)
    }

    fun setOutlineInset(left: Int, top: Int, right: Int, bottom: Int) {
        mLayoutHelper!!.setOutlineInset(left,top,right,bottom)
    }

    fun setRadius(radius: Int, hideRadiusSide: Int) {
        mLayoutHelper!!.setRadius(radius,hideRadiusSide)
    }

    fun setRadiusAndShadow(radius: Int, shadowElevation: Int, shadowAlpha: Float) {
        mLayoutHelper!!.setRadiusAndShadow(radius,shadowElevation,shadowAlpha)
    }

    fun setRightDividerAlpha(dividerAlpha: Int) {
        mLayoutHelper!!.setRightDividerAlpha(dividerAlpha)
        invalidate()
    }

    fun setShadowAlpha(shadowAlpha: Float) {
        mLayoutHelper!!.setShadowAlpha(shadowAlpha)
    }

    fun setShadowElevation(elevation: Int) {
        mLayoutHelper!!.setShadowElevation(elevation)
    }

    fun setShowBorderOnlyBeforeL(showBorderOnlyBeforeL: Boolean) {
        mLayoutHelper!!.setShowBorderOnlyBeforeL(showBorderOnlyBeforeL)
        invalidate()
    }

    fun setTopDividerAlpha(dividerAlpha: Int) {
        mLayoutHelper!!.setTopDividerAlpha(dividerAlpha)
        invalidate()
    }

    fun setUseThemeGeneralShadowElevation() {
        mLayoutHelper!!.setUseThemeGeneralShadowElevation()
    }

    fun set_shadowColor(shadowColor: Int) {
        mLayoutHelper!!.setShadowColor(shadowColor)
    }

    fun setRadius(radius: Int) {
        mLayoutHelper!!.setRadius(radius)
    }

    fun setRadiusAndShadow(radius: Int, hideRadiusSide: Int, shadowElevation: Int, shadowAlpha: Float) {
        mLayoutHelper!!.setRadiusAndShadow(radius, hideRadiusSide, shadowElevation, shadowAlpha)
    }

    /**
     * All three setRadiusAndShadow overloads forward their arguments unchanged; this one adds a
     * shadow colour.
     */
    fun setRadiusAndShadow(radius: Int, hideRadiusSide: Int, shadowElevation: Int, shadowColor: Int, shadowAlpha: Float) {
        mLayoutHelper!!.setRadiusAndShadow(radius, hideRadiusSide, shadowElevation, shadowColor, shadowAlpha)
    }


}
