/*
 * Sets up an AppCompatEditText in code to stay on one line and use the text input class with the
 * password variation, which masks the typed characters; the one-argument constructor passes null
 * attributes.
 */
package lat.fandango.framework.app.common.view.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Single-line field whose text is masked as a password.
 */
public class FandangoEditTextPassword extends AppCompatEditText {

    public FandangoEditTextPassword(Context context) {
        this(context, null);
    }

    public FandangoEditTextPassword(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
