/*
 * Delivers fetched config text to one callback, or an error message to the other.
 */
package unnamed

interface ConfigServiceApi {
    fun fetchConfig(successCallBack: (String) -> Unit, errorCallBack: (String) -> Unit)
}
