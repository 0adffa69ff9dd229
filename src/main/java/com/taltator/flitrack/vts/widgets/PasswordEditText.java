package com.taltator.flitrack.vts.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The activation screen's server name field (edActivationKey); a plain edit text.
 */
public class PasswordEditText extends AppCompatEditText {

    public PasswordEditText(Context context) {
        super(context);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
