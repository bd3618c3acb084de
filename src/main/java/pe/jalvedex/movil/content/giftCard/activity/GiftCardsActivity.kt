/*
 * Shows the gift card list and turns a chosen card into a web checkout. onGiftCardSelected needs
 * the id and the access token of the object returned by the repository's getLocation. Without
 * both, it keeps the card id and starts LoginActivity for a result, and onActivityResult replays
 * the choice after a successful login. With a session, it asks for a nonce and opens
 * GiftCardWebViewActivity with the nonce and a callback URL built from the card.
 */
package pe.jalvedex.movil.content.giftCard.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.util.Base64
import android.view.MenuItem
import android.widget.Toast
import org.json.JSONArray
import org.json.JSONObject
import pe.jalvedex.movil.R
import pe.jalvedex.movil.app.FandangoActivity
import pe.jalvedex.movil.app.login.activity.LoginActivity
import unnamed.ActivityConfigurator
import unnamed.AnalyticsHelper
import unnamed.GiftCardFragment
import unnamed.GiftCardRepository
import unnamed.ServiceLocator

/**
 * All gift cards. A chosen card opens the web checkout with a fresh nonce, the way the home screen
 * does it; without a session the user signs in first and the card is opened after that.
 */
class GiftCardsActivity : FandangoActivity(), GiftCardFragment.GiftCardListener {

    /**
     * Request code that ties the login result to the pending card choice.
     */
    private val LOGIN_KEY = 1
    /**
     * Lasts only as long as this activity instance; onActivityResult reads it back.
     */
    private var selectedGiftCardId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityConfigurator.configure(this, false)
        setContentView(R.layout.activity_gift_cards)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.title = getString(R.string.menu_giftcard)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        fragmentIn(R.id.fragment_container) { GiftCardFragment.newInstance() }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onGiftCardSelected(itemId: String?) {
        AnalyticsHelper.trackSelectGiftCard(itemId)
        val repository = ServiceLocator.provideGiftCardRepository(this)
        val user = repository.getLocation()
        val userId = user?.id
        val token = user?.accessToken
        if (userId == null || token == null) {
            selectedGiftCardId = itemId
            startActivityForResult(Intent(this, LoginActivity::class.java), LOGIN_KEY)
            return
        }
        repository.fetchNonce(userId, token, object : GiftCardRepository.NonceCallback {
            override fun onNonce(path: String?, nonce: String, type: String) {
                // o is the Base64 of [{"c": cardId}]; the separators go as %26.
                val card = JSONArray().put(JSONObject().put("c", itemId)).toString()
                // DEFAULT Base64 output ends with a newline, and trim drops it before the value
                // goes into the URL.
                val paramO = Base64.encodeToString(card.toByteArray(), Base64.DEFAULT).trim()
                val intent = Intent(this@GiftCardsActivity, GiftCardWebViewActivity::class.java)
                intent.putExtra("nonce", nonce)
                // %%26 in the format gives a literal %26. With path p, o value X and type T, the
                // callback is p?o=X%26d=m%26t=T.
                intent.putExtra("callback", path + String.format("?o=%s%%26d=m%%26t=%s", paramO, type))
                startActivity(intent)
            }

            override fun onError(error: String) {
                Toast.makeText(this@GiftCardsActivity, error, Toast.LENGTH_LONG).show()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful login retries, so a cancelled login leaves the card unopened. The
        // retry runs the whole selection again, tracking included.
        if (requestCode == LOGIN_KEY && resultCode == Activity.RESULT_OK) {
            onGiftCardSelected(selectedGiftCardId)
        }
    }
}
