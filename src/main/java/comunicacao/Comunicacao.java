/*
 * Fetches the latest asset positions from the server and keeps the local asset table in step with
 * them, through one shared instance. buscarUltimaPosicaoAtivos runs its work on a background
 * thread. It picks a user and establishment code pair and posts it through realizarComunicacao. It
 * then parses the JSON array reply into Ativo objects, writes them to AtivoDB, and hands the list
 * to the listener on the UI thread. realizarComunicacao only builds and sends a form-encoded POST;
 * reading the reply is left to the caller.
 */
package comunicacao;

import activities.MainActivity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import db.AtivoDB;
import db.UsuarioDB;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import negocio.Ativo;
import negocio.Usuario;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.StringUtils;

public class Comunicacao {

    /**
     * Created by the first getInstace call with that call's context; every later call returns it
     * unchanged.
     */
    private static Comunicacao instancia;
    private Context context;
    private boolean foiEnviado = false;

    private Comunicacao (Context context) {
        this.context = context;
    }

    /**
     * Lazy singleton: the context argument matters only on the first call, since later calls skip
     * construction.
     */
    public static Comunicacao getInstace(Context context){
    if (instancia == null){
    instancia = new Comunicacao(context);
    return instancia;
    }

    return instancia;
    }

    /**
     * Uses THREAD_POOL_EXECUTOR, so this task can run alongside other AsyncTasks instead of
     * waiting on the default serial executor.
     */
    public void buscarUltimaPosicaoAtivos(Activity activityAtual, OnAtualizarListaAtivos onAtualizarListaAtivos) {
        AsyncTask<Void, Void, List<Ativo>> taskAtualizar = new AsyncTask<Void, Void, List<Ativo>>() {

            Activity activity;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Captured in onPreExecute, which runs on the calling thread before doInBackground
                // starts.
                activity = activityAtual;
            }

            @Override
            protected List<Ativo> doInBackground(Void... params) {
                try {
                    Usuario usuario = UsuarioDB.getInstancia(activity).buscarUsuario();
                    String url = "https://servidor.example/App/Controllers/Percurso/UltimaPosicaoAtivos.aspx";
                    HashMap<String, String> parametros = new HashMap<>();
                    List<Ativo> ativos = new ArrayList<>();
                    boolean ehOperadorComSessaoEstab = false;
                    // The admin pair is used only when both fields are non-null and non-empty; for
                    // example, codUsuarioAdm "" falls back to the stored user's codes.
                    if (MainActivity.codUsuarioAdm != null && !MainActivity.codUsuarioAdm.isEmpty() && MainActivity.codEstabAdm != null && !MainActivity.codEstabAdm.isEmpty()) {
                        ehOperadorComSessaoEstab = true;
                        parametros.put("codUsuario", MainActivity.codUsuarioAdm);
                        parametros.put("codEstab", MainActivity.codEstabAdm);
                    } else {
                        // The stored user is read from UsuarioDB; if it or its company is null,
                        // the resulting exception is caught below and the task yields null.
                        parametros.put("codUsuario", String.valueOf(usuario.getCodigo()));
                        parametros.put("codEstab", String.valueOf(usuario.getEmpresa().getCodigoEstabelecimento()));

                    }

                    HttpURLConnection conn = realizarComunicacao(url, parametros);
                    if (conn == null) {
                        throw new Exception("Não foi possivel fazer login");
                    }

                    InputStream in = null;
                    try {
                        in = conn.getInputStream();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // The body must be a JSON array of objects; any element that is not an object
                    // makes the cast throw, which ends the task with null.
                    String conteudo = StringUtils.DeserealizaConteudoDaResposta(in);
                    JSONArray jsonArray = new JSONArray(conteudo);

                    AtivoDB ativoDB = AtivoDB.getInstancia(activity);
                    // Com sessão de estabelecimento a lista local é recriada; senão só é atualizada
                    if (ehOperadorComSessaoEstab)
                        ativoDB.excluirAtivos();
                    for (int a = 0; a < jsonArray.length(); a++) {
                        JSONObject ativoJSON = (JSONObject) jsonArray.get(a);
                        Ativo ativo = new Ativo(ativoJSON);
                        ativos.add(ativo);
                        // Each element is either inserted into a freshly emptied table or updated
                        // in place, matching the choice made before the loop.
                        if (ehOperadorComSessaoEstab)
                            ativoDB.salvarAtivo(ativo);
                        else
                            ativoDB.atualizarAtivo(ativo);
                    }

                    return ativos;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Null signals failure to onPostExecute; table changes made before the failure
                // stay in AtivoDB.
                return null;
            }

            @Override
            protected void onPostExecute(List<Ativo> ativos) {
                super.onPostExecute(ativos);
                // Only null is skipped, so an empty JSON array still reaches the listener as an
                // empty list.
                if (ativos != null) {
                    onAtualizarListaAtivos.onAtivosAtualizados(ativos);
                }
            }
        };
        taskAtualizar.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Parameters are copied in the HashMap's iteration order, so the body's pair order follows
     * that order, not the order the caller used in put.
     */
    public HttpURLConnection realizarComunicacao(String url, HashMap<String, String> params) throws IOException {

        LinkedHashMap<String,String> mapaParametros = new LinkedHashMap<String,String>();
        List<String> keys=new ArrayList<String>(params.keySet());
        for(int a=0;a<keys.size();a++){
           String chave=keys.get(a);
            mapaParametros.put(chave,params.get(chave));
        }

        // With the property waydata.servidor (e.g. "http://127.0.0.1:8123") set, requests go to that server.
        if (System.getProperty("waydata.servidor") != null) url = url.replaceFirst("^\\w+://[^/]+", System.getProperty("waydata.servidor"));
        URL caminho = new URL(url);
        StringBuilder postData = new StringBuilder();
        for (Map.Entry<String, String> param : mapaParametros.entrySet()) {
            // Separator goes only between pairs; for example, codUsuario=12 and codEstab=3 become
            // "codUsuario=12&codEstab=3" (or the reverse order).
            if (postData.length() != 0) postData.append('&');
            postData.append(URLEncoder.encode(param.getKey(), "UTF-8"));
            postData.append('=');
            postData.append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }

        // After URL encoding every character is ASCII, so the UTF-8 byte count equals the
        // character count; "ç" becomes "%C3%A7", six bytes.
        byte[] postDataBytes = postData.toString().getBytes(StandardCharsets.UTF_8);

        HttpURLConnection urlConnection = (HttpURLConnection) caminho.openConnection();
        // Both connect and read waits are capped at 60 seconds; a timeout surfaces as an
        // IOException to the caller.
        urlConnection.setConnectTimeout(60000);
        urlConnection.setReadTimeout(60000);
        urlConnection.setRequestMethod("POST");
        urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        urlConnection.setRequestProperty("Content-Length", String.valueOf(postDataBytes.length));
        urlConnection.setDoOutput(true);
        // Writing the body sends the request; the caller then reads the status or the response
        // stream from the returned connection.
        urlConnection.getOutputStream().write(postDataBytes);

        return urlConnection;
    }

}
