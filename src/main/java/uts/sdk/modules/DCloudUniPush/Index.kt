/*
 * Connects the Getui push SDK to the uni-push API. initPush starts the SDK once per process, after
 * an activity exists, and installs a single callback. That callback caches the client id in shared
 * preferences and routes incoming and clicked payloads. sendEvent delivers messages to every
 * callback in globalPushMessageCallbacks; when the list is empty, they are queued in PushManager
 * and passed on when onPushMessage next registers. getPushClientId answers from the cached id, or
 * waits up to 15 seconds for the callback to write it. The ByJs functions adapt JSON-object
 * options and JS callbacks to the typed functions.
 */
package uts.sdk.modules.DCloudUniPush

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import com.igexin.sdk.PushManager as GTPushManager
import io.dcloud.uniapp.UniError
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.numberEquals
import io.dcloud.uts.parseFloat
import io.dcloud.uts.toString

/**
 * Built once by getGTCallBack and reused on later calls.
 */
var gtCallBack: UserPushAction? = null
/**
 * Set by initPush before the SDK is started, so later calls skip initialization; nothing here
 * resets it.
 */
var gtPushInitialize: Boolean = false

/**
 * Callbacks run in registration order; onPushMessage keeps duplicates out by identity.
 */
val globalPushMessageCallbacks: UTSArray<(result: OnPushMessageCallbackResult) -> Unit> = UTSArray()

//获取推送客户端相关的常量
val SP_NAME: String = "clientid_unipush"
/**
 * Key written by the client-id handler in getGTCallBack and watched by the listener in
 * getPushClientId, so both must use the same name.
 */
val SP_KEY_CLIENT_ID = "clientid"

// 应用配置 meta-data key
val META_PUSH_AUTO_REQUEST_PERMISSION = "dcloud_push_auto_request_permission"

// 个推初始化
fun gtInit(context: Context) {
	// Any reflective lookup or call that throws skips the remaining setters, but initialize below
	// still runs because it sits outside the try.
	try {
		val pushManager = GTPushManager.getInstance()
		val pushManagerClass = pushManager.javaClass
		val contextClass = context.javaClass
		// Sample values give the class objects used as parameter types in the getMethod lookups
		// below.
		val intClass = UTSAndroid.getJavaClass(10)
		val booleanClass = UTSAndroid.getJavaClass(true)
		pushManagerClass.getMethod("setAppListInterval", contextClass, intClass).invoke(pushManager, context, 24)
		pushManagerClass.getMethod("setScenePush", contextClass, booleanClass).invoke(pushManager, context, false)
		pushManagerClass.getMethod("setIndividuationPush", contextClass, booleanClass).invoke(pushManager, context, false)
		pushManagerClass.getMethod("setEmergencyPush", contextClass, booleanClass).invoke(pushManager, context, false)
		pushManagerClass.getMethod("setLinkMerge", contextClass, booleanClass).invoke(pushManager, context, false)
		pushManagerClass.getMethod("setImsiEnable", contextClass, booleanClass).invoke(pushManager, context, false)
	} catch (_: Exception) {}
	GTPushManager.getInstance().initialize(context)
}

fun setPushAction(action: UserPushAction) {
	PushActionHolder.setPushAction(action)
}

/**
 * 发送事件
 */
fun sendEvent(type: String, pushMessage: PushMessage): Boolean {
    var event = OnPushMessageCallbackResult(type, pushMessage.jsonObject);
    // Returning false tells callers that nobody received the event, so they can queue the message
    // instead.
    if (numberEquals(globalPushMessageCallbacks.length, 0)) {
        return false;
	}
    for (globalPushMessageCallback in globalPushMessageCallbacks) {
        globalPushMessageCallback(event);
	}
    return true;
}

fun isAutoRequestPermissionEnabled(context: Context): Boolean {
	try {
		val appInfo: ApplicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		val metaValue: Any? = appInfo.metaData?.get(META_PUSH_AUTO_REQUEST_PERMISSION);
		// Only a value whose string form equals "false", ignoring case, disables the request. A
		// missing key, any other value, or a lookup error leaves it enabled; for example "FALSE"
		// gives false, while "no" gives true.
		if (metaValue != null && metaValue.toString(10).equals("false", true)) {
			return false;
		}
	} catch (_: Exception) {}
	return true;
}

fun initPush() {
	val uniActivity = UTSAndroid.getUniActivity();
	if (uniActivity != null && !gtPushInitialize) {
		// With no activity, nothing happens and the next call tries again.
		gtPushInitialize = true;
		gtInit(uniActivity);
		setPushAction(getGTCallBack());
		// The notification permission is requested only when both the device and the target SDK
		// are 33 or higher and the metadata does not disable it; both result callbacks ignore the
		// outcome.
		if (Build.VERSION.SDK_INT >= 33 && uniActivity.getApplicationInfo().targetSdkVersion >= 33 && isAutoRequestPermissionEnabled(uniActivity)) {
			UTSAndroid.requestSystemPermission(uniActivity, _uA("android.permission.POST_NOTIFICATIONS"), { _: Boolean, _: UTSArray<String> ->
			}, { _: Boolean, _: UTSArray<String> ->
			});
		}
	}
}

/**
 * getPushClientId 获取推送通道标识,可根据推送通道标识推送消息
 */
fun getPushClientId(options: GetPushClientIdOptions) {
	initPush()
	val ctx = UTSAndroid.getAppContext()!!
	val sp: SharedPreferences = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
	// Reads the same preferences file that the client-id handler writes to.
	val cid = sp.getString(SP_KEY_CLIENT_ID, "")
	if (TextUtils.isEmpty(cid)) {
		val handler = Handler()
		val clientIdListener: SharedPreferences.OnSharedPreferenceChangeListener = object: SharedPreferences.OnSharedPreferenceChangeListener {

			override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
				// Fires on any write to the key, including a write of an empty string.
				if (key == SP_KEY_CLIENT_ID) {
					// Cancels the 15 second timeout so that only one result is delivered.
					handler.removeCallbacksAndMessages(null)
					sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
					val data = GetPushClientIdSuccess(sharedPreferences?.getString(SP_KEY_CLIENT_ID, "")!!, "success")
					options.success?.invoke(data)
				
					options.complete?.invoke(data)
				}
			}
		}
		sp.registerOnSharedPreferenceChangeListener(clientIdListener)
		// After 15000 ms the preferences are read once more. The caller gets the id if it was
		// stored without the listener firing, otherwise a -1 error.
		handler.postDelayed(object: Runnable {

			override fun run() {
				sp.unregisterOnSharedPreferenceChangeListener(clientIdListener)
				val cid = sp.getString(SP_KEY_CLIENT_ID, "")
				if (!TextUtils.isEmpty(cid)) {
					val success = GetPushClientIdSuccess(cid!!, "success")
					options.success?.invoke(success)
				
					options.complete?.invoke(success)
				} else {
					val err = UniError("uni-push", -1, "failed,check appkey or appid")
					options.fail?.invoke(err)
				
					options.complete?.invoke(err)
				}
			}
		}, 15000L)
	} else {
		// A cached id is returned at once, on the calling thread.
		val success = GetPushClientIdSuccess(cid!!, "success")
		options.success?.invoke(success)
	
		options.complete?.invoke(success)
	}
}

/**
 * onPushMessage 监听推送消息
 */
fun onPushMessage(callback: ((event: OnPushMessageCallbackResult) -> Unit)?) {
  // Starts the SDK even when callback is null.
  initPush()
  if (callback == null) {
      return;
  }
  // 重复的不进行添加
  if (globalPushMessageCallbacks.indexOf(callback) == -1) {
      globalPushMessageCallbacks.push(callback);
  }

  // Hands the messages PushManager holds under "click" and "receive" to sendEvent, so they reach
  // every current callback.
  PushManager.getInstance().consumeMessages("click", { messages ->
      for (message in messages) {
          sendEvent("click", message);
      }
  });
  PushManager.getInstance().consumeMessages("receive", { messages ->
      for (message in messages) {
          sendEvent("receive", message);
      }
  });
}

/**
 * offPushMessage 关闭推送消息监听
 * 
 */
fun offPushMessage(callback: ((event: OnPushMessageCallbackResult) -> Unit)?) {
  if (callback == null) {
      // A null callback removes all listeners.
      globalPushMessageCallbacks.splice(0,  globalPushMessageCallbacks.length);
      return;
  }
  val index = globalPushMessageCallbacks.indexOf(callback);
  if (index == -1) {
      return;
  }
  // Only the first match is removed, which is enough because onPushMessage never adds duplicates.
  globalPushMessageCallbacks.splice(index, 1);
}

/**
 * getChannelManager 获取推送通道管理器
 */
fun getChannelManager(): ChannelManager {
	return PushChannelManager.getInstance()
}

fun getPushChannelManager(): ChannelManager {
    return PushChannelManager.getInstance();
}

/**
 * createPushMessage 创建本地推送消息
 */
fun createPushMessage(options: CreatePushMessageOptions) {
    var context = UTSAndroid.getAppContext()!!;
    val appid = UTSAndroid.getAppId();
    // The options are serialized so that PushMessage can read delay, title and the other fields
    // from the JSON.
    var data = JSON.stringify(options);
    var message = PushMessage(data, getApplicationName(), false);
    val res = CreatePushMessageSuccess();
    // success and complete fire before the notification is posted, even when it is delayed.
    options.success?.invoke(res);
    options.complete?.invoke(res);
    // mDelay is in seconds; for example, a delay of 5 posts the notification after 5000 ms.
    if (message.mDelay == 0L) {
        PushManager.getInstance().addPushMessage(appid, message);
        PushManager.getInstance().createNotification(context, message);
        return;
    }
    Handler().postDelayed(object: Runnable {

		override fun run() {
            PushManager.getInstance().addPushMessage(appid, message);
            PushManager.getInstance().createNotification(context, message);
        }
	}, message.mDelay * 1000);
}

/**
 * setAppBadgeNumber 设置应用角标
 */
fun setAppBadgeNumber(num: Number, options: BadgeOptions?) {
    val ctx = UTSAndroid.getAppContext()!!;
    BadgeHelper.getInstance().sendBadgeNumber(ctx, num, options);
}

/**
 * 个推callback
 */
fun getGTCallBack(): UserPushAction {
	if (gtCallBack == null) {
		// Arguments are positional: the second handles a new client id, the third handles payloads
		// and the sixth handles notification clicks; the other slots are null.
		val options = GTPushActionOptions(null, fun(cid: String) {
			// 初始化成功
			// 缓存 cid 到本地存储
			val ctx = UTSAndroid.getAppContext()!!
			val sp: SharedPreferences = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
			val editor = sp.edit()
			editor.putString(SP_KEY_CLIENT_ID, cid)
			// commit writes synchronously and triggers the listener registered in getPushClientId.
			editor.commit()
		}, fun(info: String) {
			if(!TextUtils.isEmpty(info)) {
				val infoObject= JSON.parseObject(info)
				val versionNumberStr=infoObject?.getString("unipush_version")
				if(!TextUtils.isEmpty(versionNumberStr)) {
					// "2" or "2.0" goes to processForUniPush2; any other number, and a missing
					// field, goes to processForUniPush.
					val versionNumber=parseFloat(versionNumberStr!!)
						if(numberEquals(versionNumber, 2.0)){
						  processForUniPush2(info)
						}else{
						processForUniPush(info)
					}
				} else {
					processForUniPush(info)
				}
			}
		}, null, null, fun(data: String) {
			//处理各个渠道点击通知
			val message: PushMessage = PushMessage(data,getApplicationName(),false);
            // With no listener, the click is queued for onPushMessage to pass on.
            if(!sendEvent("click",message)){
                PushManager.getInstance().addNeedExecClickMessage(message);
			}
		}, null)
		gtCallBack = UserPushAction(options)
	}
	return gtCallBack!!
}

fun processForUniPush(data:String) {
    var context = UTSAndroid.getAppContext()!!;
    var message= PushMessage(data,getApplicationName(),false)
    // A notification is shown when auto-notification is on and the message asks for one; otherwise
    // listeners get the message or it is queued. Every message is then recorded with
    // addPushMessage.
    if(PushState.autoNotification && message.getNeedCreateNotification()){
        PushManager.getInstance().createNotification(context,message);
    } else if (!sendEvent( "receive", message)) {
        PushManager.getInstance().addNeedExecReceiveMessage(message);
    }
    PushManager.getInstance().addPushMessage(UTSAndroid.getAppId(), message);
}

fun processForUniPush2(data:String) {
    var context = UTSAndroid.getAppContext()!!;
    val infoObject= JSON.parseObject(data)
    // Data that does not parse as a JSON object is dropped: no notification, no event, no record.
    if(infoObject!= null){

        var isForceNotification= infoObject.getBoolean("force_notification")
        var message=PushMessage(data,getApplicationName(),true)
        // Only an explicit true for force_notification shows a notification; a missing field falls
        // through to event dispatch.
        if (isForceNotification!= null && isForceNotification ==true) {
            PushManager.getInstance().createNotification(context,message);
        }  else if (!sendEvent("receive",message)) {
            PushManager.getInstance().addNeedExecReceiveMessage(message);
        }
        PushManager.getInstance().addPushMessage(UTSAndroid.getAppId(), message);
    }
}

/**
 * 获取应用程序名称
 */
fun getApplicationName(): String {
    val context = UTSAndroid.getAppContext()!!;
    var applicationInfo: ApplicationInfo? = null;
    var packageManager: PackageManager? = null;
    try {
        packageManager = context.getApplicationContext().getPackageManager();
        applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
    } catch (e: Exception) {
        // Any failure while looking up the package yields an empty label.
        return "";
    }
    if (applicationInfo == null) {
        return "";
    }
    return packageManager?.getApplicationLabel(applicationInfo)?.toString(10) ?: "";
}

fun getPushClientIdByJs(options: GetPushClientIdOptionsJSONObject) {
	// Wraps the JSON-object callbacks in typed ones and forwards them unchanged.
	getPushClientId(GetPushClientIdOptions(fun(res: GetPushClientIdSuccess) {
		options.success?.invoke(res)
	}, fun(err: UniError) {
		options.fail?.invoke(err)
	}, fun(res: Any) {
		options.complete?.invoke(res)
	}))
}

fun onPushMessageByJs(callback: UTSCallback?) {
    // The wrapper is stored in fnJS, so the same UTSCallback always maps to the same function
    // object; offPushMessageByJs depends on this to find it by identity.
    onPushMessage(if (callback == null) { null } else (callback.fnJS ?: run {
		callback.fnJS = fun(result: OnPushMessageCallbackResult) {
						callback.invoke(result);
						}
		callback.fnJS!!
		}) as (result: OnPushMessageCallbackResult) -> Unit);
}

fun offPushMessageByJs(callback: UTSCallback?) {
    offPushMessage(if (callback == null) { null } else (callback.fnJS ?: run {
		callback.fnJS = fun(result: OnPushMessageCallbackResult) {
						callback.invoke(result);
						}
		callback.fnJS!!
		}) as (result: OnPushMessageCallbackResult) -> Unit);
}

fun getChannelManagerByJs(): Int {
	// Returns the id under which the proxy is registered for JS.
	return UTSBridge.registerJavaScriptClassInstance(ChannelManagerByJsProxy(getChannelManager()));
}

fun getPushChannelManagerByJs(): ChannelManager {
	return getPushChannelManager()
}

fun createPushMessageByJs(options: CreatePushMessageOptionsJSONObject) {
	// Fields are copied in the positional order of the CreatePushMessageOptions constructor.
	createPushMessage(CreatePushMessageOptions(options.cover, options.delay, options.icon, options.sound, options.title, options.content, options.payload, options.`when`, options.channelId, options.category, fun(res: CreatePushMessageSuccess) {
		options.success?.invoke(res)
	}, fun(err: UniError) {
		options.fail?.invoke(err)
	}, fun(res: Any) {
		options.complete?.invoke(res)
	}))
}

fun setAppBadgeNumberByJs(num: Number, options: BadgeOptionsJSONObject?) {
	// Null options stay null, and only title and content are carried over.
	setAppBadgeNumber(num, if (options != null) BadgeOptions(options.title, options.content) else null)
}
