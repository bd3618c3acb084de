/*
 * Base screen that other screens extend. It prepares the activity before the framework creates it
 * and plays transitions on opening and on back. On every resume it reads a remote config and, when
 * a forced-update version fails the installed-version test, shows a dialog that leads only to the
 * store.
 */
package pe.jalvedex.movil.app

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import unnamed.ActivityConfigurator
import unnamed.SettingsProvider
import unnamed.AppUtils
import unnamed.Logger2
import unnamed.ServiceLocator

abstract class FandangoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before delegate.onCreate and super.onCreate, so it acts before the delegate and the
        // framework create the screen.
        ActivityConfigurator.configure(this, delegate)
        delegate.onCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
        enterAnimationActivity()
    }

    override fun onResume() {
        super.onResume()
        val repository = ServiceLocator.provideConfigManager(this)
        // The config is read inside this callback, after the manager reports, on every resume.
        repository.onResult {
            val config = SettingsProvider.createDefault().createConfig(this).getConfig()
            val appUpdate = config?.updateData?.forcedUpdate
            if (appUpdate?.versionText != null) {
                try {
                    // For "42" the test gets 42; for "abc" toInt throws, the catch below logs it,
                    // and no dialog is shown.
                    val appUpdateVersion = appUpdate.versionText?.toInt()
                    if (appUpdateVersion != null) {
                        val isSameVersion = AppUtils.isVersionAtLeast(this, appUpdateVersion)
                        if (!isSameVersion) {
                            showForcedUpdate(appUpdate.messageText)
                        }
                    }
                } catch (e: NumberFormatException) {
                    Logger2.e(e.message)
                }
            }
        }
    }

    /**
     * The fragment that the container got back when the screen was recreated, else a new one from
     * [create], added to it: a recreated screen shows its fragment once.
     */
    fun <T : Fragment> fragmentIn(containerId: Int, create: () -> T): T {
        // The cast is unchecked, so callers must keep one fragment type per container.
        @Suppress("UNCHECKED_CAST")
        val restored = supportFragmentManager.findFragmentById(containerId) as T?
        return restored ?: create().also { supportFragmentManager.beginTransaction().add(containerId, it).commit() }
    }

    private fun showForcedUpdate(message: String) {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogCustom)
        builder.setTitle(getString(R.string.update_app_dialog_title))
        builder.setMessage(message)
        builder.setPositiveButton(getString(R.string.update_app_dialog_button)) { dialog, which -> openPlayStore2() }
        // Back and outside taps can't close the dialog; its button opens the store.
        builder.setCancelable(false)
        builder.create().show()
    }

    fun openPlayStore2() {
        // A market link needs a store app; without one startActivity throws, and the catch opens
        // the same package page over http.
        try {
            val uri = Uri.parse("market://details?id=$packageName")
            val i = Intent(Intent.ACTION_VIEW, uri)
            startActivity(i)
        } catch (anfe: Exception) {
            val uri = Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
            val i = Intent(Intent.ACTION_VIEW, uri)
            startActivity(i)
        }
    }

    /**
     * Acts on the activity passed in. Example: flags 0b101 with bits 0b100 stays 0b101 when on and
     * becomes 0b001 when off.
     */
    fun setWindowFlag(activity: Activity, bits: Int, on: Boolean) {
        val win = activity.window
        val winParams = win.attributes
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        win.attributes = winParams
    }

    private fun enterAnimationActivity() {
        overridePendingTransition(R.attr.defaultIntentActivity, R.attr.sectionType)
    }

    private fun exitAnimationActivity() {
        overridePendingTransition(R.attr.defaultIntentData, R.attr.sectionContent)
    }

    override fun onBackPressed() {
        // super finishes the screen first, so the exit transition applies to its closing.
        super.onBackPressed()
        exitAnimationActivity()
    }
}
