/*
 * Backs a spinner from a plain String array, showing each entry in the TextView of the
 * custom_spinner layout.
 */
package in.cytara.resumebuilder.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.cytara.resumebuilder.R;

public class SpinnerAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    String[] items;

    public SpinnerAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int i) {
        // Item and id lookups return null and 0 for every position; only the count and the row
        // text come from the array.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on each call. BaseAdapter's drop-down view defaults to getView, so
        // the open list uses this same layout.
        view = inflater.inflate(R.layout.custom_spinner, null);

        TextView value = view.findViewById(R.id.textView);

        value.setText(items[i]);

        return view;
    }
}
