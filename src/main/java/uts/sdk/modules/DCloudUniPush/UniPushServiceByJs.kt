package uts.sdk.modules.DCloudUniPush

/**
 * @description 供 js 使用的 UniPushService 子类
 */
open class UniPushServiceByJs : UniPushService() {
}
