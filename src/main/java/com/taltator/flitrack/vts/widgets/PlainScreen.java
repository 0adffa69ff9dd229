package com.taltator.flitrack.vts.widgets;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Base of the screens the app only opens: shows the screen's name and each intent extra it was
 * handed as "key: value".
 */
public abstract class PlainScreen extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder(getClass().getSimpleName());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                text.append('\n').append(key).append(": ").append(extras.get(key));
            }
        }
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        TextView textView = new TextView(this);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(text);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }
}
