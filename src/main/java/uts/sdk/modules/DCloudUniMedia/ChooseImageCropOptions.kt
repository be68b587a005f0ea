package uts.sdk.modules.DCloudUniMedia

import io.dcloud.uts.UTSJSONObject

/**
 * 图片裁剪参数: the crop of a chosen image, held by ChooseImageOptionsJSONObject.crop.
 */
open class ChooseImageCropOptions : UTSJSONObject()
