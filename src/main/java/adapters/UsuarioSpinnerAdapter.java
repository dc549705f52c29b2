package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytanor.waydataapp.R;

import java.util.List;

import negocio.Usuario;

/**
 * Spinner rows showing each user's name. AdministrativoActivity reads the list through the public
 * field and replaces it with atualizarLista.
 */
public class UsuarioSpinnerAdapter extends BaseAdapter {

    public List<Usuario> usuarios;

    public UsuarioSpinnerAdapter(List<Usuario> usuarios) {
        this.usuarios = usuarios;
    }

    public void atualizarLista(List<Usuario> usuarios) {
        this.usuarios = usuarios;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return usuarios.size();
    }

    @Override
    public Usuario getItem(int position) {
        return usuarios.get(position);
    }

    @Override
    public long getItemId(int position) {
        return usuarios.get(position).getCodigo();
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
