/*
 * Holds the settings for a dynamic shared-data component or page as plain Int codes plus a bundle
 * key and class id, and converts them to the base component options.
 */
package io.dcloud.uniappxv.shareddata

/**
 * 组件版动态 SharedData 的初始化配置。
 */
public data class UniDynamicSharedDataComponentOptions(
    val vueId: Int,
    val renderer: Int,
    val styleIsolation: Int,
    val flatten: Int,
    val bundleKey: String = "",
    val sharedDataClassId: Int = 0
) {
    /**
     * Takes typed values and stores each one's value code.
     */
    public constructor(
        vueId: Int,
        renderer: UniDynamicSharedDataComponentRenderer,
        styleIsolation: UniDynamicSharedDataComponentStyleIsolation,
        flatten: UniDynamicSharedDataComponentFlatten,
        bundleKey: String = "",
        sharedDataClassId: Int = 0
    ) : this(vueId, renderer.value, styleIsolation.value, flatten.value, bundleKey, sharedDataClassId)

    // 提供给父类 SharedDataComponent 的基础配置。
    internal fun toSharedDataComponentOptions(): UniSharedDataComponentOptions {
        // bundleKey and sharedDataClassId are not passed on here; only the four base settings are.
        return UniSharedDataComponentOptions(vueId, renderer, styleIsolation, flatten)
    }
}
