/*
 * Gives read and write access to a MainActivity's homeFragment field, plus its name and getter
 * descriptor.
 */
package unnamed

import pe.jalvedex.movil.app.main.activity.MainActivity

internal class HomeFragmentProperty(activity: MainActivity) : btr(activity) {
    override fun a(value: Any?) {
        (a_3 as MainActivity).homeFragment = value as HomeFragment
    }

    override fun q(): Any? {
        return (a_3 as MainActivity).homeFragment
    }

    /**
     * Passes the MainActivity class to buh.b, not the runtime class of the held activity.
     */
    override fun f(): bwc {
        return buh.b(MainActivity::class.java)
    }

    override fun g(): String {
        return "homeFragment"
    }

    override fun h(): String {
        return "getHomeFragment()Llat/fandango/framework/content/home/view/HomeFragment;"
    }
}
