package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytanor.waydataapp.R;

import java.util.List;

import negocio.Empresa;

/**
 * Spinner rows showing each company's name.
 */
public class EmpresaSpinnerAdapter extends BaseAdapter {

    private List<Empresa> empresas;

    public EmpresaSpinnerAdapter(List<Empresa> empresas) {
        this.empresas = empresas;
    }

    @Override
    public int getCount() {
        return empresas.size();
    }

    @Override
    public Empresa getItem(int position) {
        return empresas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return empresas.get(position).getCodigoEstabelecimento();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_spinner, parent, false);
        ((TextView) convertView.findViewById(R.id.tv_item_spinner)).setText(getItem(position).getNome());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
