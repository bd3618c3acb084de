/*
 * Loads one ticket from the account repository for a TicketDetailView. It passes itself to
 * loadTicket as callback, and its showTicket and showError forward the reply to the view.
 */
package unnamed;

import android.content.Context;

public class TicketDetailPresenterImpl implements TicketDetailPresenter, AccountContract.TicketView {
   Context context;
   TicketDetailView view;
   AccountContract accountRepository;

   public TicketDetailPresenterImpl(Context context, AccountContract accountRepository, TicketDetailView view){
       this.context = context;
       this.accountRepository = accountRepository;
       this.view = view;
   }

   @Override
   public void loadTicket(String ticketId, String secretToken, String dbId) {
       accountRepository.loadTicket(ticketId, secretToken, dbId, this);
   }

   @Override
   public void showTicket(Ticket ticket, String email) {
      // Nothing reaches the view when the presenter was built with a null context; showError
      // follows the same rule.
      if(context == null) {
         return;
      }

      view.showTicket(ticket, email);
   }

   @Override
   public void showError(String message) {
      if(context == null) {
         return;
      }

      view.showError(message);
   }
}
