/*
 * Adds no members; behaves exactly as its parent UniLoadingElement.
 */
package uts.sdk.modules.DCloudUniLoading

open class UniLoadingElementByJs: UniLoadingElement()
