// Stand-in for the host's provider registry behind UTSAndroid.getProvider (io.dcloud.uts, not served): the
// sign-in, payment, ... providers that the program loading the modules hands in, by type ("oauth", "payment")
// and id. None is shipped: whoever plays the host (the example, a test) registers them; else a lookup gives null.
package io.dcloud.uts

object UTSProviders {
    private val providers = HashMap<Pair<String, String>, Any>()

    @Synchronized
    fun register(type: String, id: String, provider: Any) {
        providers[type to id] = provider
    }

    @Synchronized
    fun get(type: String, id: String): Any? = providers[type to id]
}

// The provider registered under type and id, or null when there is none of that kind.
inline fun <reified T> UTSAndroid.getProvider(type: String, id: String): T? = UTSProviders.get(type, id) as? T
