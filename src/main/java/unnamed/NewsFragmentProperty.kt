/*
 * Gives get and set access to a MainActivity's newsFragment field, with its name and a JVM getter
 * descriptor.
 */
package unnamed

import pe.jalvedex.movil.app.main.activity.MainActivity

internal class NewsFragmentProperty(activity: MainActivity) : btr(activity) {
    /**
     * Throws when value is null or is not a NewsFragment.
     */
    override fun a(value: Any?) {
        (a_3 as MainActivity).newsFragment = value as NewsFragment
    }

    override fun q(): Any? {
        return (a_3 as MainActivity).newsFragment
    }

    override fun f(): bwc {
        return buh.b(MainActivity::class.java)
    }

    override fun g(): String {
        return "newsFragment"
    }

    override fun h(): String {
        return "getNewsFragment()Llat/fandango/framework/content/news/view/NewsFragment;"
    }
}
