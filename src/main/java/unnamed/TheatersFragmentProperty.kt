/*
 * Gives get and set access to a MainActivity's theatersFragment field, with its name and a JVM
 * getter descriptor.
 */
package unnamed

import pe.jalvedex.movil.app.main.activity.MainActivity

internal class TheatersFragmentProperty(activity: MainActivity) : btr(activity) {
    /**
     * Casting a null or non-TheatersFragment value throws before the field is written.
     */
    override fun a(value: Any?) {
        (a_3 as MainActivity).theatersFragment = value as TheatersFragment
    }

    override fun q(): Any? {
        return (a_3 as MainActivity).theatersFragment
    }

    override fun f(): bwc {
        return buh.b(MainActivity::class.java)
    }

    override fun g(): String {
        return "theatersFragment"
    }

    override fun h(): String {
        return "getTheatersFragment()Llat/fandango/framework/content/theater/view/TheatersFragment;"
    }
}
