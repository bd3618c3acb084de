/*
 * Builds a horizontal search bar entirely in code and switches it between an editable query field
 * and a tappable title. The collapsed flag is set only by showSearchField, and it decides which of
 * the two shows, whether the clear button may appear and whether taps open search. Text changes
 * and submissions go to both listener kinds when both are set, while clear and back reach only
 * OnSearchListener and taps reach only SearchListener. initView calls showSearchField(false)
 * before collapse, so the emptied text is reported while the bar is already collapsed and the
 * clear button stays hidden.
 */
package lat.fandango.framework.app.common.view.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.R;

/**
 * Search bar: back arrow (hidden until asked for), search icon, query field and clear button.
 * Shown as a field it reports every change and the submitted query; collapsed it shows its title
 * and reports a tap, so the host can open the search screen.
 */
public class FandangoSearchView extends LinearLayout {

    /** Listener of the search screen, where the field is edited. */
    public interface OnSearchListener {
        void onSearchClear();

        void onBackRequested();

        void onQueryChanged(String query);

        void onSearchSubmitted(String query, boolean showHistory);
    }

    /** Listener of screens that show the bar collapsed and open the search elsewhere. */
    public interface SearchListener {
        void onSearchClicked();

        void onQueryChanged(String query);

        void onQuerySubmitted(String query, boolean byUser);
    }

    public EditText editText;
    private final ImageButton backButton;
    private final TextView titleView;
    private final ImageButton clearButton;
    private OnSearchListener onSearchListener;
    private SearchListener searchListener;
    private boolean collapsed;

    public FandangoSearchView(Context context) {
        this(context, null);
    }

    public FandangoSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 8 dp rounded to whole pixels, for example 16 px at density 2; the buttons and the title
        // use it.
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);

        backButton = new ImageButton(context);
        backButton.setImageResource(R.drawable.ic_arrow_back);
        backButton.setBackgroundColor(0);
        backButton.setPadding(padding, padding, padding, padding);
        // Hidden by default; in this class only showBackButton reveals it.
        backButton.setVisibility(GONE);
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        ImageView searchIcon = new ImageView(context);
        searchIcon.setImageResource(android.R.drawable.ic_menu_search);
        addView(searchIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setBackgroundColor(0);
        // Width 0 with weight 1 gives the field all the space the icons leave. The title uses the
        // same layout params and takes that space when the field is gone.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setVisibility(GONE);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        clearButton = new ImageButton(context);
        clearButton.setImageResource(R.drawable.ic_close);
        clearButton.setBackgroundColor(0);
        clearButton.setPadding(padding, padding, padding, padding);
        clearButton.setVisibility(GONE);
        addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString();
                // The clear button shows only for non-empty text in the expanded bar, so clearing
                // the field by collapse or by the clear button hides it again.
                clearButton.setVisibility(query.isEmpty() || collapsed ? GONE : VISIBLE);
                // Every edit is reported, including the ones made by setText in collapse and in
                // the clear button.
                if (onSearchListener != null) onSearchListener.onQueryChanged(query);
                if (searchListener != null) searchListener.onQueryChanged(query);
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter key also submits, but only on its down event, so one press is
                // not reported twice; event may be null when the action comes from the keyboard's
                // action button.
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId != EditorInfo.IME_ACTION_SEARCH && !enter) {
                    // Returning false leaves any other editor action to the default handling.
                    return false;
                }
                hideKeyboard();
                String query = getText();
                // Both flags are always true here, since this path runs only when the user
                // submits.
                if (onSearchListener != null) onSearchListener.onSearchSubmitted(query, true);
                if (searchListener != null) searchListener.onQuerySubmitted(query, true);
                return true;
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires afterTextChanged first. Both listeners therefore get an
                // empty query and the clear button hides before onSearchClear is called.
                editText.setText("");
                if (onSearchListener != null) onSearchListener.onSearchClear();
                // Refocuses the field and asks for the keyboard, so the next query can be typed at
                // once.
                showKeyboard();
            }
        });

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The listener is told before the activity handles back, and both happen on each
                // tap.
                if (onSearchListener != null) onSearchListener.onBackRequested();
                Activity activity = findActivity();
                // The activity is found by unwrapping the context; if there is none, only the
                // listener sees the tap.
                if (activity != null) activity.onBackPressed();
            }
        });

        OnClickListener openSearch = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps count only while the bar is collapsed; with the field shown they do nothing
                // here.
                if (collapsed && searchListener != null) searchListener.onSearchClicked();
            }
        };
        setOnClickListener(openSearch);
        titleView.setOnClickListener(openSearch);
        searchIcon.setOnClickListener(openSearch);
    }

    /**
     * Each of the two overloads replaces only its own listener and is chosen by the argument's
     * static type. A bare null argument would not compile, because it matches both.
     */
    public void setSearchListener(OnSearchListener listener) {
        this.onSearchListener = listener;
    }

    public void setSearchListener(SearchListener listener) {
        this.searchListener = listener;
    }

    /** Title of the collapsed bar and hint of the field. */
    public void setTitle(String title) {
        titleView.setText(title);
        editText.setHint(title);
    }

    /**
     * Focus of the query field: true keeps it focused for typing, false takes the focus away and
     * hides the keyboard (results scrolled, screen left).
     */
    public void setProgressHidden(boolean focused) {
        if (focused) {
            // requestFocus alone does not ask for the keyboard; showKeyboard does that.
            editText.requestFocus();
        } else {
            editText.clearFocus();
            hideKeyboard();
        }
    }

    public void showKeyboard() {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT makes a non-explicit request for the keyboard, and a missing input method
        // service is simply skipped.
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void showBackButton(boolean show) {
        backButton.setVisibility(show ? VISIBLE : GONE);
    }

    /** Sets the bar up as a tappable entry to the search screen. */
    public void initView() {
        showSearchField(false);
        collapse();
    }

    /** Shows the editable field, or the title in its place. */
    public void showSearchField(boolean show) {
        collapsed = !show;
        editText.setVisibility(show ? VISIBLE : GONE);
        titleView.setVisibility(show ? GONE : VISIBLE);
        // Recomputes the clear button from the new state, because the watcher updates it only when
        // the text changes.
        clearButton.setVisibility(show && editText.length() > 0 ? VISIBLE : GONE);
    }

    /** Empties the field and drops its focus and keyboard. */
    public void collapse() {
        // Setting text only when there is some keeps listeners from hearing about an empty query
        // for a field that was already empty.
        if (editText.length() > 0) {
            editText.setText("");
        }
        editText.clearFocus();
        hideKeyboard();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's window token, so the keyboard is hidden for the window that holds this
        // bar.
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private Activity findActivity() {
        Context context = getContext();
        // Walks down the ContextWrapper chain, because a view's context may wrap the activity. It
        // returns the first Activity found, or null once it reaches a context that is not a
        // wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
