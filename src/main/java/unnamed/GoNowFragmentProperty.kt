/*
 * Gives get and set access to a MainActivity's goNowFragment field, with its name and a JVM getter
 * descriptor.
 */
package unnamed

import pe.jalvedex.movil.app.main.activity.MainActivity

internal class GoNowFragmentProperty(activity: MainActivity) : btr(activity) {
    /**
     * A null or non-GoNowFragment value makes the cast throw, and the field is not written.
     */
    override fun a(value: Any?) {
        (a_3 as MainActivity).goNowFragment = value as GoNowFragment
    }

    override fun q(): Any? {
        return (a_3 as MainActivity).goNowFragment
    }

    override fun f(): bwc {
        return buh.b(MainActivity::class.java)
    }

    override fun g(): String {
        return "goNowFragment"
    }

    override fun h(): String {
        return "getGoNowFragment()Llat/fandango/framework/content/gonow/view/GoNowFragment;"
    }
}
