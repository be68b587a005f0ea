/*
 * Exposes each NativeLoading operation under a ByJs-suffixed name that just calls the inherited
 * method, adding no state or behavior.
 */
package uts.sdk.modules.DCloudUniLoading

import io.dcloud.uniappxv.runtime.UniNativeViewElement

open class NativeLoadingByJs(element: UniNativeViewElement): NativeLoading(element) {
    /***
     * 以下是 ByJs 后缀的方法，是给 js 文件使用的
     * */
    /**
     * 绑定原生视图到 element
     */
    open fun bindViewByJs() {
        // Calling this again builds and binds a new container and bar, replacing the references
        // made at construction.
        this.bindView()
    }
    /**
     * 更新暂停状态
     */
    open fun updatePausedByJs(paused: Boolean) {
        this.updatePaused(paused)
    }
    /**
     * 更新样式
     */
    open fun updateStyleByJs(color: String?, border: String?) {
        this.updateStyle(color, border)
    }
    /**
     * 更新 UI
     */
    open fun updateUIByJs() {
        this.updateUI()
    }
    /**
     * 销毁视图
     */
    open fun destroyByJs() {
        this.destroy()
    }
}
