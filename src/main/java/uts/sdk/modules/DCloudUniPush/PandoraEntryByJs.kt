/*
 * Exposes PandoraEntry's activity onCreate to the JS side through onCreateByJs.
 */
package uts.sdk.modules.DCloudUniPush

import android.os.Bundle
import io.dcloud.PandoraEntry

/**
 * 供js侧调用的pandora容器
 */
open class PandoraEntryByJs: PandoraEntry() {
	fun onCreateByJs(savedInstanceState: Bundle?) {
		onCreate(savedInstanceState)
	}
}
