/*
 * Renders a loading spinner as a ProgressBar inside a LinearLayout bound to a
 * UniNativeViewElement, and construction binds the view. updateStyle maps color and border to a
 * tint and a ring variant, then calls updateUI, which installs a fresh animated drawable and
 * reapplies the stored paused state. updatePaused starts or stops that drawable and records
 * mPaused. destroy only drops the view references, after which updatePaused does nothing.
 */
package uts.sdk.modules.DCloudUniLoading

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Animatable
import android.graphics.drawable.AnimatedVectorDrawable
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import io.dcloud.uniappxv.runtime.UniNativeViewElement
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.setTimeout
import io.dcloud.uts.uniLoading.R

/**
 * 原生 loading 实现
 */
open class NativeLoading (
    element: UniNativeViewElement
) {

    open lateinit var `$element`: UniNativeViewElement
    open var progressBarView: ProgressBar? = null
    open var pbContainer: LinearLayout? = null
    open var currentAnimatedVectorDrawable: AnimatedVectorDrawable? = null

    // 样式相关
    open var newColor = Color.BLACK
    /**
     * Holds only "bold" or "normal".
     */
    open var customBorder: String = "normal"
    open var drawableId = R.drawable.animated_ring_loading_normal_linear

    /**
     * Makes the ProgressBar fill its container.
     */
    open var layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.MATCH_PARENT
    )

    /**
     * 绑定原生视图到 element
     */
    open fun bindView() {
        // 创建 LinearLayout 容器
        pbContainer = LinearLayout(this.`$element`.androidActivity!!)

        // 创建 ProgressBar
        progressBarView = ProgressBar(this.`$element`.androidActivity!!)
        pbContainer!!.addView(progressBarView, layoutParams)
        // 绑定到 element
        this.`$element`.bindAndroidView(pbContainer!!)
    }

    /**
     * 更新暂停状态
     */
    open fun updatePaused(paused: Boolean) {
        if (progressBarView != null) {
            // Returns quietly when the bar has no indeterminate drawable; a drawable that is not
            // Animatable would throw on the cast.
            val drawable = progressBarView!!.indeterminateDrawable ?: return
            val ani: Animatable = (drawable as Animatable)
            if (paused) {
                ani.stop()
            } else {
                ani.start()
            }
            // Recorded only when the bar exists, so updateUI can restore it later.
            mPaused = paused
        }
    }

    /**
     * 更新样式
     */
    open fun updateStyle(color: String?, border: String?) {
        // A null color gives black.
        newColor = if(color != null) UTSAndroid.convertToNativeColor(color, Color.BLACK)   else Color.BLACK
        // Case-insensitive, so "THICK" also selects bold; null or any other value selects normal.
        customBorder = if("thick".equals(border, true)) "bold" else "normal"
        updateUI()
    }

    /**
     * 更新 UI
     */
    open fun updateUI() {
        // 更新样式
        val currentDrawableId = if(customBorder == "bold") R.drawable.animated_ring_loading_bold_linear else R.drawable.animated_ring_loading_normal_linear
        // Throws if called after destroy, since the bar reference is null then.
        progressBarView!!.isIndeterminate = true

        // mutate gives this drawable its own state, so the color filter does not change other
        // drawables loaded from the same resource.
        val drawable = ContextCompat.getDrawable(this.`$element`.androidActivity!!, currentDrawableId)!!.mutate() as AnimatedVectorDrawable
        currentAnimatedVectorDrawable = drawable
        val bounds = drawable.bounds
        // A fresh drawable may have empty bounds; it then takes the bar's current size, which is 0
        // by 0 before layout.
        if (bounds == null || bounds.width() < 1 || bounds.height() < 1) {
            drawable.setBounds(0, 0, progressBarView!!.width, progressBarView!!.height)
        }
        progressBarView!!.setIndeterminateDrawable(drawable)
        drawable.setColorFilter(newColor, PorterDuff.Mode.SRC_IN)
        drawable.start()
        // start() always runs the new drawable, so after 20 ms the saved paused state is
        // reapplied, stopping it again when mPaused is true.
        setTimeout({
            updatePaused(mPaused)
        }, 20)
    }

    open var mPaused: Boolean = false

    /**
     * 销毁视图
     */
    open fun destroy() {
        // 清理资源
        this.pbContainer = null
        this.progressBarView = null
    }

    /**
     * Runs after all property initializers above, so layoutParams exists when bindView adds the
     * bar.
     */
    init {
        this.`$element` = element
        this.bindView()
    }
}
