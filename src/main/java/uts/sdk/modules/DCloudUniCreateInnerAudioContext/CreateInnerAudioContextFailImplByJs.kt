/*
 * Adds no members and only forwards an error code to its parent constructor.
 */
package uts.sdk.modules.DCloudUniCreateInnerAudioContext

open class CreateInnerAudioContextFailImplByJs: CreateInnerAudioContextFailImpl {
  constructor(errCode: Number): super(errCode)
}
