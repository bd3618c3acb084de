/*
 * Gives get and set access to a MainActivity's accountFragment field, with the field name and a
 * JVM-style getter descriptor.
 */
package unnamed

import pe.jalvedex.movil.app.main.activity.MainActivity

internal class AccountFragmentProperty(activity: MainActivity) : btr(activity) {
    /**
     * The unchecked cast throws on null or on any non-AccountFragment value.
     */
    override fun a(value: Any?) {
        (a_3 as MainActivity).accountFragment = value as AccountFragment
    }

    override fun q(): Any? {
        return (a_3 as MainActivity).accountFragment
    }

    override fun f(): bwc {
        return buh.b(MainActivity::class.java)
    }

    override fun g(): String {
        return "accountFragment"
    }

    override fun h(): String {
        return "getAccountFragment()Llat/fandango/framework/app/account/view/AccountFragment;"
    }
}
