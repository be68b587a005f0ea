package uts.sdk.modules.DCloudUniLoading

/**
 * The loading component's element type, which the script side names through UniLoadingElementByJs.
 */
open class UniLoadingElement
