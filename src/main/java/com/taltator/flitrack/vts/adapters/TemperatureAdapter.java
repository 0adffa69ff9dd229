/*
 * Shows temperature readings as a RecyclerView list of text rows built in code. The adapter keeps
 * its own copy of the readings; setTemperatureList replaces that copy and redraws every row, and
 * each bound row reads its item by position from the copy.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltator.flitrack.vts.models.TemperatureItems;

import java.util.ArrayList;

/**
 * Rows of the tooltip's temperature list: one text per port with its temperature and unit.
 */
public class TemperatureAdapter extends RecyclerView.Adapter<TemperatureAdapter.ViewHolder> {

    private final Context context;
    /**
     * Owned copy: changes to the list passed in do not reach the rows until it is passed again.
     */
    private final ArrayList<TemperatureItems> items = new ArrayList<>();

    public TemperatureAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list clears the rows instead of failing.
     */
    public void setTemperatureList(ArrayList<TemperatureItems> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        // 8 dp in pixels, rounded: at density 2.0 this is 16 px on each side.
        int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TemperatureItems item = items.get(position);
        // For example, port T1, temperature 24.5 and unit C give "T1: 24.5 C"; a null field prints
        // as null.
        holder.textView.setText(item.getPort() + ": " + item.getTemperature() + " " + item.getUnit());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the row's text view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView textView;

        ViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
