/*
 * Typed key-value storage contract: put methods return a Boolean, getters read by key, two getters
 * take a fallback default, and string values may be null.
 */
package unnamed

interface PreferenceStore {
    fun putInt(key: String, value: Int): Boolean
    fun getInt2(key: String): Int
    fun getIntOrDefault(key: String, defaultValue: Int): Int
    fun putLong(key: String, value: Long): Boolean
    fun getLong2(key: String): Long
    fun putBoolean(key: String, value: Boolean): Boolean
    fun getBooleanOrDefault(key: String, defaultValue: Boolean): Boolean
    fun putString(key: String, value: String?): Boolean
    fun getString2(key: String): String?
}
