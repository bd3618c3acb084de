/*
 * Refetches the stored config whenever it is missing or stale. onResult compares the current time
 * in seconds with the stored update timestamp. A timestamp of zero or less, or one older than
 * SYNC_DELAY, triggers a fetch; otherwise the callback runs at once. Only one fetch runs at a
 * time: isSyncing gates requestConfigFile, and later callers wait in pendingCallbacks until the
 * fetch either succeeds or falls back to the local file.
 */
package unnamed

class ConfigSyncManager(private val configDao: ConfigStore, private val configServiceApi : ConfigServiceApi) : AdResultListener{

    private var isSyncing : Boolean = false
    private var timestamp : Long = 0
    private val pendingCallbacks = mutableListOf<() -> Unit>()
    /**
     * Seconds, matching the timestamps: 30*60 = 1800, so a config saved at 1000 is refetched once
     * the time passes 2800.
     */
    private val SYNC_DELAY : Int = 30*60

    override fun onResult(callback: (() -> Unit)?) {
        val currentTimestamp = getCurrentTimestamp()
        timestamp = configDao.getUpdateTimestamp()

        if(timestamp <= 0){
            requestConfigFile(currentTimestamp, callback)
        }
        else {
            // Strictly greater, so at exactly 2800 in that example the cached config is still
            // used.
            if(currentTimestamp > (timestamp+SYNC_DELAY))
            {
                requestConfigFile(currentTimestamp, callback)
            }
            else callback?.invoke()
        }

    }

    private fun getCurrentTimestamp(): Long {
        return System.currentTimeMillis() / 1000
    }

    private fun requestConfigFile(currentTimestamp: Long, callback: (() -> Unit)? = null) {

        // While a fetch is in flight, a second call queues its callback until the fetch completes.
        if(isSyncing) {
            callback?.let { pendingCallbacks.add(it) }
            return
        }

        isSyncing = true

        configServiceApi.fetchConfig({
            configString ->
            isSyncing = false
            Logger2.debug("Config file information $configString")
            // Stores the time the request started, not when it finished, so the next staleness
            // window counts from the request.
            configDao.saveConfig(configString, currentTimestamp)

            callback?.invoke()
            invokePendingCallbacks()

        }, {
            errorMessage ->
            isSyncing = false

            //if the remote json was unabled to be read use the local json file
            val configString = JsonFileReader.readFileText("config_file.json")
            configDao.saveConfig(configString, currentTimestamp)
            callback?.invoke()
            invokePendingCallbacks()
        })
    }

    private fun invokePendingCallbacks() {
        // Copies and clears first, so a callback that queues again is kept for a later fetch
        // instead of changing the list while it is being iterated.
        val callbacks = pendingCallbacks.toList()
        pendingCallbacks.clear()
        callbacks.forEach { it.invoke() }
    }

}
