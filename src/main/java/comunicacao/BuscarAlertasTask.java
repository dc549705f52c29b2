/*
 * Fetches a user's alerts from the server off the UI thread and hands them to a BuscarAlertas
 * callback. onPreExecute shows a blocking progress dialog and resets httpCode. doInBackground
 * posts the establishment and user codes, decompresses the reply, parses it as a JSON array and
 * builds one Alerta per element. onPostExecute closes the dialog and reports the result. Any
 * failure gives a null list with httpCode left at 0.
 */
package comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import negocio.Alerta;
import negocio.Usuario;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.StringUtils;

public class BuscarAlertasTask extends AsyncTask<Void, Void, List<Alerta>> {
    private Context contexto;
    private Usuario usuario;
    private ProgressDialog progresso;
    private BuscarAlertas buscarAlertas;
    /**
     * Stays 0 unless the whole response was parsed, so callers can tell a failure from a real HTTP
     * status.
     */
    private int httpCode;

    public BuscarAlertasTask(Context contexto, BuscarAlertas buscarAlertas, Usuario usuario) {
        this.buscarAlertas = buscarAlertas;
        this.usuario = usuario;
        this.contexto = contexto;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fecharProgress();
        abrirProgress();
        this.httpCode = 0;
    }

    public void abrirProgress() {
        progresso = ProgressDialog.show(contexto, "", "Buscando Alertas...");
        progresso.setCancelable(false);
        progresso.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancel(true);
            }
        });
    }

    public void fecharProgress() {
        if (progresso != null) {
            progresso.dismiss();
        }
    }

    @Override
    protected List<Alerta> doInBackground(Void... params) {
        Comunicacao comunicacao;
        HttpURLConnection conexao;
        InputStream respostaServidor;
        JSONArray json;
        List<Alerta> listaAlertas = null;
        String retorno;
        try {
            HashMap<String, String> parametrosServico = new HashMap<String, String>();
            // Both codes come from the given Usuario; a null user or empresa throws here and ends
            // in the null result.
            parametrosServico.put("codEstab", Integer.toString(usuario.getEmpresa().getCodigoEstabelecimento()));
            parametrosServico.put("codUsuario", Integer.toString(usuario.getCodigo()));

            // Obtem o objeto para realizar a comunicacao.
            comunicacao = Comunicacao.getInstace(contexto);

            // Realiza a comunicacao com o servidor
            conexao = comunicacao.realizarComunicacao("https://restrito.example/App/Controllers/Alertas/Alertas.aspx", parametrosServico);
            // A null connection is turned into an exception so the catch below returns null.
            if (conexao == null)
                throw new Exception("Não foi possivel fazer login");

            // Obtem a resposta do servidor
            try {
                respostaServidor = conexao.getInputStream();
            } catch (IOException e) {
                // A failed read leaves the stream null and lets deserialization go on; anything
                // that then throws ends in the null result.
                respostaServidor = null;
                e.printStackTrace();
            }

            retorno = StringUtils.DeserealizaConteudoDaResposta(respostaServidor);
            // The body is decompressed before it is parsed as a JSON array.
            String s = StringUtils.DescompactarMensagem(retorno);

            json = new JSONArray(s);
            listaAlertas = new ArrayList<Alerta>();
            // Server timestamps may carry a T separator; replacing it with a space makes text like
            // yyyy-MM-ddTHH:mm:ss match this pattern.
            SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (int a = 0; a < json.length(); a++) {
                JSONObject alertaJSON = json.getJSONObject(a);
                // A missing or empty DataLeitura means unread, as in Alerta(QueryDocumentSnapshot).
                String leitura = alertaJSON.isNull("DataLeitura") ? "" : alertaJSON.getString("DataLeitura");
                listaAlertas.add(new Alerta(alertaJSON.getString("DescricaoAlerta"), alertaJSON.getString("Ativo"),
                        formato.parse(alertaJSON.getString("DataAlerta").replace("T", " ")), alertaJSON.getInt("TipoAlerta"),
                        leitura.isEmpty() ? null : formato.parse(leitura.replace("T", " "))));
            }

            // Read only after every element has parsed, so a malformed alert leaves httpCode at 0
            // even if the server answered.
            httpCode = conexao.getResponseCode();

        }  catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return listaAlertas;
    }

    @Override
    protected void onPostExecute(List<Alerta> listaAlertas) {
        fecharProgress();
        // Runs on the UI thread; the callback is invoked even when the list is null.
        this.buscarAlertas.RetornoAlertas(this.httpCode, listaAlertas);
    }
}
