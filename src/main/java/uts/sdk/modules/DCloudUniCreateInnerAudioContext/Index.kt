/*
 * Creates inner audio contexts and applies audio options for native callers and for a JavaScript
 * bridge. The ByJs functions wrap the native ones. One registers a proxy around a new player and
 * returns its bridge handle. The other copies a JSON options object into typed options and
 * forwards its callbacks. Error codes map to fixed messages under one subject string.
 */
package uts.sdk.modules.DCloudUniCreateInnerAudioContext

import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts._uA
import io.dcloud.uts.UTSBridge
import io.dcloud.uts._uO

val CreateInnerAudioUniErrorSubject = "uni-createInnerAudioContext";
val CreateInnerAudioContextUniErrors = Map<Number, String>(_uA(
  _uA(
    1107601,
    "system error."
  ),
  _uA(
    1107602,
    "network error."
  ),
  _uA(
    1107603,
    "file error."
  ),
  _uA(
    1107604,
    "format error."
  ),
  _uA(
    1107605,
    "unknown error."
  ),
  _uA(
    1107609,
    "empty src."
  )
))
val createInnerAudioContext: () -> InnerAudioContext = fun(): InnerAudioContext {
  return AudioPlayer();
}
val setInnerAudioOption: (options: SetInnerAudioOptionOptions) -> Unit = fun(options: SetInnerAudioOptionOptions) {
  // Missing options default to true, which mixes with other audio and routes to the speaker.
  val mixWithOther = options.mixWithOther ?: true;
  val isSpeaker = options.speakerOn ?: true;
  // Throws if the app context is not yet set.
  AudioFocusHelper.getInstance(UTSAndroid.appContext!!).setMixWithOther(mixWithOther);
  AudioFocusHelper.getInstance(UTSAndroid.appContext!!).setSpeakerOn(isSpeaker);
  // Reports success and then complete; fail is never invoked here.
  options.success?.invoke(SetInnerAudioOptionSuccess());
  options.complete?.invoke(_uO());
}
fun createInnerAudioContextByJs(): Int {
  val proxy = InnerAudioContextByJsProxy(createInnerAudioContext());
  // The returned integer is the handle the JavaScript side uses to reach the proxy.
  return UTSBridge.registerJavaScriptClassInstance(proxy);
}
fun setInnerAudioOptionByJs(option: SetInnerAudioOptionOptionsJSONObject) {
  val pOptions = SetInnerAudioOptionOptions(mixWithOther = option.mixWithOther, speakerOn = option.speakerOn, obeyMuteSwitch = option.obeyMuteSwitch, success = fun(res){
    option.success?.invoke(res);
  }, fail = fun(err){
    option.fail?.invoke(err);
  }, complete = fun(res){
    option.complete?.invoke(res);
  });
  setInnerAudioOption(pOptions);
}
