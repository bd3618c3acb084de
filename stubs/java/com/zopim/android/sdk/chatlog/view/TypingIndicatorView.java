// Stand-in for Zopim's TypingIndicatorView (not served on Maven Central); only what the island files call. Animates nothing.
package com.zopim.android.sdk.chatlog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TypingIndicatorView extends View {
    public TypingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a() {
    }

    public void b() {
    }
}
