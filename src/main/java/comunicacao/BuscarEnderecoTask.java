package comunicacao;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

/**
 * Responsavel por buscar o endereco das coordenadas informadas.
 */
public class BuscarEnderecoTask extends AsyncTask<Void, Void, String> {
    /**
     * Contexto da aplicacao.
     */
    private Context context;
    /**
     * LatLng para localizar endereco.
     */
    private LatLng coordenada;
    /**
     * Objeto para executar o metodo de callback.
     */
    private BuscarEndereco buscarEndereco;

    /**
     * Cria um objeto BuscarEnderecoTask.
     * @param context contexto da aplicacao.
     * @param buscarEndereco objeto para executar o metodo de callback.
     * @param coordenada coordenadas para realizar a busca.
     */
    public BuscarEnderecoTask(Context context, BuscarEndereco buscarEndereco, LatLng coordenada) {
        this.coordenada = coordenada;
        this.buscarEndereco = buscarEndereco;
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Runs on the background thread, so the address lookup never blocks the UI.
        return new GoogleDirections().getEndereco(context, coordenada);
    }

    @Override
    protected void onPostExecute(String endereco) {
        // A null address means no result. The callback is then never called, so callers must not
        // wait for it.
        if(endereco != null)
            this.buscarEndereco.RetornoEndereco(endereco);
    }
}
