/*
 * Publishes launcher shortcuts for the newest tickets on API 26 and later. publishTicketShortcuts
 * walks the list from its end on a new thread. For each ticket it loads the poster through Glide
 * as a circular 100x100 bitmap and waits for the result. It then builds a shortcut whose intent
 * opens TicketDetailActivity with that ticket's extras. The collected shortcuts replace the app's
 * dynamic shortcuts in a single call, and clearTicketShortcuts removes them all.
 */
package unnamed

import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Looper
import android.support.annotation.RequiresApi
import android.support.v7.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import pe.jalvedex.movil.app.profile.activity.TicketDetailActivity

class ShortcutPublisher(val context: AppCompatActivity) {

    @RequiresApi(Build.VERSION_CODES.O)
    public fun publishTicketShortcuts(tickets: List<Ticket>) {
        val shortcutManager: ShortcutManager = context.getSystemService<ShortcutManager>(ShortcutManager::class.java)

        // The work runs off the calling thread because submit().get() blocks until the bitmap is
        // ready.
        Thread(Runnable {
            run {
                Looper.prepare()

                val shortInfoList = mutableListOf<ShortcutInfo>()
                // At most two shortcuts, taken from the end of the list
                val maxTickets = 1
                var shortcutsAdded = 0
                for (i in tickets.size - 1 downTo 0) {
                    // The count starts at 0, so loops with counts 0 and 1 go on, and the loop
                    // stops once the count reaches 2.
                    if (shortcutsAdded > maxTickets) break

                    val poster: Bitmap = try {
                        Glide.with(context)
                                .asBitmap()
                                .apply(RequestOptions().centerCrop().circleCrop())
                                .load(AppUtils.normalizeUrlOrEmpty(tickets[i].moviePoster))
                                .submit(100, 100)
                                .get()
                    } catch (e: Exception) {
                        // A ticket whose poster fails to load is skipped without raising the
                        // count, so an older ticket can fill its place.
                        continue
                    }

                    val ticketIntent = Intent(context, TicketDetailActivity::class.java)
                    ticketIntent.putExtra("ticket_id", tickets[i].id)
                    ticketIntent.putExtra("secret_token", tickets[i].secretToken)
                    ticketIntent.putExtra("db_id", tickets[i].dbId)
                    // is_active is true only when estado is exactly "1".
                    ticketIntent.putExtra("is_active", tickets[i].estado == "1")
                    ticketIntent.action = "ticketshortcut"

                    shortInfoList.add(ShortcutInfo.Builder(context, tickets[i].id)
                            .setShortLabel(tickets[i].pelicula)
                            .setLongLabel(tickets[i].pelicula)
                            .setIcon(Icon.createWithBitmap(poster))
                            .setIntent(ticketIntent)
                            .setRank(1)
                            .build()
                    )
                    shortcutsAdded++

                }

                // setDynamicShortcuts replaces the whole dynamic set, so shortcuts for tickets not
                // in this list are dropped. If no poster loaded, the list is empty and every
                // dynamic shortcut is cleared.
                shortcutManager.setDynamicShortcuts(shortInfoList)
            }
        }).start()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    public fun clearTicketShortcuts(){
        val shortcutManager: ShortcutManager = context.getSystemService<ShortcutManager>(ShortcutManager::class.java)
        shortcutManager.removeAllDynamicShortcuts()
    }
}
