/*
 * Adapts a list of Ativo to a spinner by putting a placeholder Ativo named "Selecione um Ativo" at
 * index 0 of the caller's list, so real items start at position 1. Closed and drop-down rows share
 * one layout, and the holder kept in the view's tag lets recycled views skip inflation.
 */
package adapters;

import adapters.viewholders.AtivoSpinnerViewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cytanor.waydataapp.R;

import java.util.List;

import negocio.Ativo;

public class AtivosSpinnerAdapter extends BaseAdapter {

    private List<Ativo> ativos;

    public AtivosSpinnerAdapter(List<Ativo> ativos) {
        this.ativos = ativos;
        Ativo ativo = new Ativo();
        ativo.setNome("Selecione um Ativo");
        // The passed list itself is changed, so the caller sees the placeholder too, and two
        // adapters built on one list would add it twice.
        this.ativos.add(0, ativo);
    }

    @Override
    public int getCount() {
        return ativos.size();
    }

    @Override
    public Ativo getItem(int position) {
        return ativos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses getCodigo as the id, not the position.
        return ativos.get(position).getCodigo();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        AtivoSpinnerViewHolder holder;

        // A new view is inflated and its holder stored as the tag, while a reused view gets its
        // holder back from that tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_spinner, parent, false);
            holder = new AtivoSpinnerViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AtivoSpinnerViewHolder) convertView.getTag();
        }

        holder.setAtivo(getItem(position));

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
