/*
 * Holds file-picking request options as a UTSJSONObject; every field starts null, so readers must
 * handle any field left unset.
 */
package uts.sdk.modules.DCloudUniMedia

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * Its sizeType is typed Any?, unlike the string array used in the image options, so it accepts any
 * value.
 */
open class ChooseFileOptionsJSONObject : UTSJSONObject() {
    /**
     * 最多可以选择的文件个数
     */
    var count: Number? = null

    /**
     * 根据文件拓展名过滤，每一项都不能是空字符串。
     */
    var extension: UTSArray<String>? = null

    /**
     * 所选的文件的类型
     */
    var type: String? = null

    /**
     * 选择文件成功
     */
    var success: UTSCallback? = null

    /**
     * 选择文件失败
     */
    var fail: UTSCallback? = null

    /**
     * 选择文件完成
     */
    var complete: UTSCallback? = null

    /**
     * 文件的来源
     */
    var sourceType: UTSArray<String>? = null

    /**
     * 尺寸类型
     */
    var sizeType: Any? = null
}
