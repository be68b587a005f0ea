/*
 * Wraps a SocketTask so that calls made with loose JSON option objects reach its typed API.
 * sendByJs and closeByJs copy the option fields into typed option objects and forward each result
 * to the matching UTSCallback. The on*ByJs methods register listeners on the same task that pass
 * each event straight to a UTSCallback.
 */
package uts.sdk.modules.DCloudUniWebsocket

import io.dcloud.uts.UTSCallback

open class SocketTaskByJsProxy {

	/**
	 * Set only by the constructor; every method below delegates to this task.
	 */
	open lateinit var __instance : SocketTask
	constructor(ins: SocketTask){
		this.__instance = ins
	}
	open fun sendByJs(options:SendSocketMessageOptionsJSONObject){ 
		// The three lambdas are always non-null, and a success, fail or complete left null in
		// options turns its lambda into a no-op through ?.invoke. Reading options.data throws if
		// that lateinit field was never set.
		__instance.send(SendSocketMessageOptions(options.data, { res : GeneralCallbackResult -> 
			options.success?.invoke(res)
		
		}
			, { res : SendSocketMessageFail -> 
			options.fail?.invoke(res)
		
		}
			, { res : Any -> 
			options.complete?.invoke(res)
		
		}
			))
	}
	open fun closeByJs(options:CloseSocketOptionsJSONObject){ 
		// code and reason are passed through unchanged, null included, so any default comes from
		// CloseSocketOptions.
		__instance.close(CloseSocketOptions(options.code, options.reason, { res : GeneralCallbackResult -> 
			options.success?.invoke(res)
		
		}
			, { res : GeneralCallbackResult -> 
			options.fail?.invoke(res)
		
		}
			, { res : GeneralCallbackResult -> 
			options.complete?.invoke(res)
		
		}
			))
	}
	// 首次注册时将包装函数缓存到 fnJS，之后复用同一实例
	open fun onOpenByJs(callback:UTSCallback){ 
		// The cached wrapper is the same function object each time, so registering one UTSCallback
		// twice hands onOpen the same listener.
		__instance.onOpen( if(callback.fnJS != null){
			callback.fnJS as ((result:OnSocketOpenCallbackResult) -> Unit)
		} 
		else {
			val fn: (result:OnSocketOpenCallbackResult) -> Unit = { result -> callback.invoke(result) }
			callback.fnJS = fn
			callback.fnJS as ((result:OnSocketOpenCallbackResult) -> Unit)
		}
	)
	}
	open fun onCloseByJs(callback:UTSCallback){ 
		// The wrapper takes Any, so the close result reaches the callback unchanged.
		__instance.onClose( if(callback.fnJS != null){
			callback.fnJS as ((result:Any) -> Unit)
		} 
		else {
			val fn: (result:Any) -> Unit = { result -> callback.invoke(result) }
			callback.fnJS = fn
			callback.fnJS as ((result:Any) -> Unit)
		}
	)
	}
	open fun onErrorByJs(callback:UTSCallback){ 
		// Same caching as above, applied to error results.
		__instance.onError( if(callback.fnJS != null){
			callback.fnJS as ((result:GeneralCallbackResult) -> Unit)
		} 
		else {
			val fn: (result:GeneralCallbackResult) -> Unit = { result -> callback.invoke(result) }
			callback.fnJS = fn
			callback.fnJS as ((result:GeneralCallbackResult) -> Unit)
		}
	)
	}
	open fun onMessageByJs(callback:UTSCallback){ 
		// Same caching as above, applied to incoming messages.
		__instance.onMessage( if(callback.fnJS != null){
			callback.fnJS as ((result:OnSocketMessageCallbackResult) -> Unit)
		} 
		else {
			val fn: (result:OnSocketMessageCallbackResult) -> Unit = { result -> callback.invoke(result) }
			callback.fnJS = fn
			callback.fnJS as ((result:OnSocketMessageCallbackResult) -> Unit)
		}
	)
	}
}
