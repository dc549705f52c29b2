/*
 * Adapts a list of strings to a spinner, using the position as the item id. Both the closed view
 * and the drop-down rows come from getView, which reuses the holder stored in a recycled view's
 * tag instead of inflating again.
 */
package adapters;

import adapters.viewholders.IntervaloSpinnerViewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cytanor.waydataapp.R;

import java.util.List;

public class IntervaloSpinnerAdapter extends BaseAdapter {

    private List<String> intervalos;

    public IntervaloSpinnerAdapter(List<String> intervalos) {
        // Keeps the caller's list itself, so changes to that list change what the spinner shows.
        this.intervalos = intervalos;
    }

    @Override
    public int getCount() {
        return intervalos.size();
    }

    @Override
    public String getItem(int position) {
        return intervalos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        IntervaloSpinnerViewHolder holder;

        // The holder is built once per inflated view and stored as its tag; on reuse, the tag is
        // cast back rather than looking the child views up again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_spinner, parent, false);
            holder = new IntervaloSpinnerViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (IntervaloSpinnerViewHolder) convertView.getTag();
        }

        holder.setIntervalo(getItem(position));

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
