/*
 * Gives get and set access to a MainActivity's moviesFragment field, with its name and a JVM
 * getter descriptor.
 */
package unnamed

import pe.jalvedex.movil.app.main.activity.MainActivity

internal class MoviesFragmentProperty(activity: MainActivity) : btr(activity) {
    override fun a(value: Any?) {
        (a_3 as MainActivity).moviesFragment = value as MoviesFragment
    }

    override fun q(): Any? {
        return (a_3 as MainActivity).moviesFragment
    }

    override fun f(): bwc {
        return buh.b(MainActivity::class.java)
    }

    override fun g(): String {
        return "moviesFragment"
    }

    /**
     * The getter name is the field name capitalized with a get prefix, so moviesFragment becomes
     * getMoviesFragment.
     */
    override fun h(): String {
        return "getMoviesFragment()Llat/fandango/framework/content/movie/view/MoviesFragment;"
    }
}
