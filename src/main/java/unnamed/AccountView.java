/*
 * Display callbacks for an account screen: an error given as an int, a plain message, a titled
 * dialog with a button label, and Account2 lists shown as options, filters, list or grid.
 */
package unnamed;

import java.util.List;

public interface AccountView {

    void showError(int errorMessage);

    void showMessage(String message);

    void showDialog(String title, String message, String button);

    void showOptions(List<Account2> transientInfoList);

    void showFilters(List<Account2> transientInfoList);

    void showList(List<Account2> transientInfoList);

    void showGrid(List<Account2> transientInfoList);

}
