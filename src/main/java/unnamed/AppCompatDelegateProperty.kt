/*
 * Gives get and set access to a MainActivity's mDelegate field, with its name and its getter
 * written as a JVM method descriptor string.
 */
package unnamed

import android.support.v7.app.AppCompatDelegate
import pe.jalvedex.movil.app.main.activity.MainActivity

internal class AppCompatDelegateProperty(activity: MainActivity) : btr(activity) {
    override fun a(value: Any?) {
        (a_3 as MainActivity).mDelegate = value as AppCompatDelegate
    }

    override fun q(): Any? {
        return (a_3 as MainActivity).mDelegate
    }

    override fun f(): bwc {
        return buh.b(MainActivity::class.java)
    }

    override fun g(): String {
        return "mDelegate"
    }

    /**
     * The descriptor names a getter that takes no arguments and returns AppCompatDelegate.
     */
    override fun h(): String {
        return "getMDelegate()Landroid/support/v7/app/AppCompatDelegate;"
    }
}
