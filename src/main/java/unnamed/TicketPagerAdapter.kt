/*
 * Pager adapter with exactly two pages: position 0 shows unseen tickets and position 1 shows seen
 * tickets, each with a title from string resources.
 */
package unnamed

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class TicketPagerAdapter(private val context: Context,
                         fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment? {
        // Any position other than 0 falls to the seen-tickets page; getCount keeps positions to 0
        // and 1.
        return when(position) {
            0 -> UnseenTicketsFragment.newInstance()
            else -> SeenTicketsFragment.newInstance()
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return when(position) {
            0 -> context.getString(R.string.txt_ticket_still_to_be_seen)
            else -> context.getString(R.string.txt_ticket_seen)
        }
    }

    override fun getCount(): Int {
        return 2
    }
}
