package unnamed;

/**
 * What the comment form asks of its presenter.
 */
public interface SendCommentPresenter {

    void start();

    void sendComment(String email, String options, String comment, String phone);
}
