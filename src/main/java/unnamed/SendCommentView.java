/*
 * Callbacks a comment presenter uses to fill in the comment form and report its results.
 */
package unnamed;

import java.util.List;

public interface SendCommentView {

    void showMessage(String msg);

    void showOptions(List<String> options);

    void onCommentSent();

    void setPhone(String phone);

    void setEmail(String email);
}
