/*
 * Wraps a raw float time value behind a read-only property.
 */
package unnamed

data class Time(private val time: Float) {
    val timeRaw: Float
        get() = time
}
