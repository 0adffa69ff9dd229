package com.taltator.flitrack.vts.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;

/**
 * One port of the tooltip: the port's name with its state icon on the left.
 */
public class TooltipPortView extends AppCompatTextView {

    public TooltipPortView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = Math.round(4 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setCompoundDrawablePadding(padding);
    }

    public void setPort(String portName, int iconRes) {
        setText(portName);
        setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
    }
}
