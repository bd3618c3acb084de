/*
 * Takes the Boolean result of asynchronous cookie removal and ignores it, whatever its value.
 */
package pe.jalvedex.movil.content.giftCard.activity

import android.webkit.ValueCallback

internal object NoOpValueCallback : ValueCallback<Boolean?> {
    override fun onReceiveValue(value: Boolean?) {
        consume(value)
    }

    @Suppress("UNUSED_PARAMETER")
    fun consume(ignoredValue: Boolean?) {
    }
}
