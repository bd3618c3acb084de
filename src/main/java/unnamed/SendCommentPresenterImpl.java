/*
 * start asks SupportRepository for the contact info, and the repository answers through this
 * object's SupportCallback methods. Topics go to view.showOptions, and the stored email and phone
 * go to the form fields. sendComment passes the four form values to the repository with this
 * object as the callback. A success message and an error both end up in view.showMessage, and
 * onFinished tells the view the comment was sent.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/**
 * Fills the comment form with the topics and the stored email and phone, and sends the comment.
 */
public class SendCommentPresenterImpl implements SendCommentPresenter, SupportRepository.SupportCallback {

    private final SupportRepository repository;
    private final SendCommentView view;

    public SendCommentPresenterImpl(Context context, SupportRepository repository, SendCommentView view) {
        this.repository = repository;
        this.view = view;
    }

    @Override
    public void start() {
        repository.loadContactInfo(this);
    }

    @Override
    public void sendComment(String email, String options, String comment, String phone) {
        repository.sendComment(email, options, comment, phone, this);
    }

    @Override
    public void onTopicsLoaded(List<String> options) {
        view.showOptions(options);
    }

    @Override
    public void onEmailLoaded(String email) {
        view.setEmail(email);
    }

    @Override
    public void onRegionLoaded(String phone) {
        // The region callback supplies the phone number shown in the form.
        view.setPhone(phone);
    }

    @Override
    public void onSuccess(String message) {
        view.showMessage(message);
    }

    @Override
    public void onFinished() {
        // Called separately from onSuccess, so the view shows the message and then reacts to the
        // finished send.
        view.onCommentSent();
    }

    @Override
    public void onError(String error) {
        view.showMessage(error);
    }
}
