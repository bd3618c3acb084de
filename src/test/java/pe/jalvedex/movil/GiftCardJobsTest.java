package pe.jalvedex.movil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pe.jalvedex.movil.app.login.activity.LoginActivity;
import pe.jalvedex.movil.app.profile.activity.SendCommentActivity;
import pe.jalvedex.movil.content.giftCard.activity.GiftCardWebViewActivity;
import pe.jalvedex.movil.content.giftCard.activity.GiftCardsActivity;

@RunWith(RobolectricTestRunner.class)
public class GiftCardJobsTest {

    /** The home section and the gift-card screen ("see all") list the cards on sale in the user's country (three of the four); a card leads on to buying it; the screen fetches the cards again when opened again. */
    @Test
    public void homeAndGiftCardScreenListTheCardsForSale() {
        Activity main = AppDriver.launchToMain();
        View section = main.findViewById(R.id.fhl_homeGiftCards);
        RecyclerView home = section.findViewById(R.id.bodyRecyclerView);
        assertTrue(AppDriver.waitFor(() -> section.isShown() && home.getAdapter().getItemCount() == 3, 20000));

        View seeAll = section.findViewById(R.id.seeAllLinearLayout);
        assertTrue(seeAll.isShown());
        seeAll.performClick();
        Activity cards = AppDriver.next(2000);
        assertEquals(GiftCardsActivity.class, cards.getClass());
        RecyclerView list = cards.findViewById(R.id.rviGiftCard);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 3, 20000));
        assertEquals("Tarjetas de regalo", AppDriver.texts(cards).get(0));

        // A card tapped by a signed-out user leads to the sign-in first.
        item(list, 2).itemView.findViewById(R.id.ivi_giftCard).performClick();
        assertEquals(LoginActivity.class.getName(), AppDriver.nextIntent(2000).getComponent().getClassName());

        // Opened again after the user moved to Colombia, the screen fetches that country's two cards.
        AppDriver.returningUser("1602", "Medellín", "CO");
        seeAll.performClick();
        RecyclerView again = AppDriver.next(2000).findViewById(R.id.rviGiftCard);
        assertTrue(AppDriver.waitFor(() -> again.getAdapter().getItemCount() == 2, 20000));
    }

    /** A signed-out user who picks a card signs in, gets a nonce the server accepts and the web checkout opens with it; its feedback link opens the contact options and its billboard link returns to the billboard. */
    @Test
    public void buyingAGiftCardOpensTheCheckoutWithANonce() throws IOException {
        Activity main = AppDriver.launchToMain();
        RecyclerView home = main.findViewById(R.id.fhl_homeGiftCards).findViewById(R.id.bodyRecyclerView);
        AppDriver.waitFor(() -> home.getAdapter().getItemCount() > 0, 20000);
        item(home, 0).itemView.findViewById(R.id.btn_buyGiftCard).performClick();

        Intent signIn = AppDriver.nextIntent(2000);
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        Activity login = AppDriver.start(signIn);
        login.findViewById(R.id.tviLogIn).performClick();
        ((EditText) login.findViewById(R.id.eteEmail)).setText("demo@correo.example");
        ((EditText) login.findViewById(R.id.etePassword)).setText("demo1234");
        login.findViewById(R.id.btnCreateAccount).performClick();
        assertTrue(AppDriver.waitFor(login::isFinishing, 20000));
        shadowOf(main).receiveResult(signIn, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        Intent checkout = AppDriver.nextIntent(20000);
        assertEquals(GiftCardWebViewActivity.class.getName(), checkout.getComponent().getClassName());
        String card = Base64.getEncoder().encodeToString("[{\"c\":\"gc1\"}]".getBytes(StandardCharsets.UTF_8));
        String callback = "https://www.cinema.example/tarjetas-regalo/comprar?o=" + card + "%26d=m%26t=d";
        assertEquals(callback, checkout.getStringExtra("callback"));
        String nonce = checkout.getStringExtra("nonce");
        // What the web view posts to the sign-in page: the server takes the nonce and signs the user in.
        assertTrue(post("https://www.cinema.example/login/nonce", "nonce=" + nonce + "&callback=" + callback)
                .contains("Sesión iniciada como demo@correo.example"));

        Activity web = AppDriver.start(checkout);
        WebView page = web.findViewById(R.id.wviGiftCard);
        assertEquals(View.VISIBLE, page.getVisibility());
        WebViewClient links = shadowOf(page).getWebViewClient();

        links.shouldOverrideUrlLoading(page, "exampleapp://feedback");
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.rviContact) != null, 2000);
        Dialog contact = ShadowDialog.getLatestDialog();
        RecyclerView.ViewHolder comment = item(contact.findViewById(R.id.rviContact), 0);
        assertEquals("Envíanos un comentario", ((TextView) comment.itemView.findViewById(R.id.tviTitle)).getText().toString());
        comment.itemView.performClick();
        assertEquals(SendCommentActivity.class.getName(), AppDriver.nextIntent(2000).getComponent().getClassName());

        links.shouldOverrideUrlLoading(page, "exampleapp://billboard");
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        shadowOf(main).receiveResult(checkout, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        assertEquals("Cartelera", ((TextView) main.findViewById(R.id.tviPageTitle)).getText().toString());
    }

    /** The page the server answers to a form POST. */
    private static String post(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toString(StandardCharsets.UTF_8);
        }
    }

    /** The bound row of a list, laid out as on a large screen. */
    private static RecyclerView.ViewHolder item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }
}
