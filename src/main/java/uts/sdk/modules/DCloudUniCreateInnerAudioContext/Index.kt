package uts.sdk.modules.DCloudUniCreateInnerAudioContext

import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts._uA
import io.dcloud.uts.UTSBridge
import io.dcloud.uts._uO

val CreateInnerAudioUniErrorSubject = "uni-createInnerAudioContext";
/**
 * Maps each error code to its message.
 */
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
  return AudioPlayer() as InnerAudioContext;
}
val setInnerAudioOption: (options: SetInnerAudioOptionOptions) -> Unit = fun(options: SetInnerAudioOptionOptions) {
  // Both options default to true when omitted.
  val mixedWhithOther = options.mixWithOther ?: true;
  val isSpeaker = options.speakerOn ?: true;
  val isMixedWhithOther = mixedWhithOther;
  // Throws if appContext is null.
  AudioFocusHelper.getInstance(UTSAndroid.appContext!!).setMixWithOther(isMixedWhithOther);
  AudioFocusHelper.getInstance(UTSAndroid.appContext!!).setSpeakerOn(isSpeaker);
  // success and complete are always invoked here, and fail never is; complete receives an empty
  // object.
  options?.success?.invoke(SetInnerAudioOptionSuccess());
  options?.complete?.invoke(_uO());
}
fun createInnerAudioContextByJs(): Int {
  val ct = createInnerAudioContext();
  val proxy = InnerAudioContextByJsProxy(ct);
  // The returned id is the handle the script side uses to reach this proxy.
  val id = UTSBridge.registerJavaScriptClassInstance(proxy);
  return id;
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
