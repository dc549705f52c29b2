package comunicacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import negocio.Empresa;
import negocio.Usuario;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.StringUtils;

/**
 * Responsavel por buscar os usuarios de uma empresa.
 */
public class BuscarUsuariosTask extends AsyncTask<Void, Void, List<Usuario>> {
    /**
     * Contexto da aplicacao.
     */
    private Context contexto;
    /**
     * Empresa do usuario
     */
    private Empresa empresa;
    /**
     * Barra de progresso mostrada enquanto a requisicao eh processada.
     */
    private ProgressDialog progresso;
    /**
     * Objeto para executar o metodo de callback.
     */
    private BuscarUsuarios buscarUsuarios;

    /**
     * Cria um objeto BuscarUsuariosTask.
     * @param contexto contexto da aplicacao.
     * @param buscarUsuarios objeto para executar o metodo de callback.
     * @param empresa empresa do usuario
     */
    public BuscarUsuariosTask(Context contexto, BuscarUsuarios buscarUsuarios, Empresa empresa) {
        this.buscarUsuarios = buscarUsuarios;
        this.empresa = empresa;
        this.contexto = contexto;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fecharProgress();
        // Unlike the other tasks, no status code is kept, so the callback sees only the list or
        // null.
        abrirProgress();
    }

    public void abrirProgress() {
        progresso = ProgressDialog.show(contexto, "", "Buscando usuários...");
        // Back and outside touches do not close the dialog, so the listener cancels the task only
        // if the dialog is cancelled from code.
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
    protected List<Usuario> doInBackground(Void... params) {
        Comunicacao comunicacao;
        HttpURLConnection conexao;
        InputStream respostaServidor;
        JSONArray json;
        JSONObject jsonObject;
        String retorno = "";
        List<Usuario> listaUsuario = null;
        try {
            HashMap<String, String> parametrosServico = new HashMap<String, String>();
            // Only the establishment code is sent, with no user code.
            parametrosServico.put("codEstab", String.valueOf(this.empresa.getCodigoEstabelecimento()));

            // Obtem o objeto para realizar a comunicacao.
            comunicacao = Comunicacao.getInstace(contexto);

            // Realiza a comunicacao com o servidor
            conexao = comunicacao.realizarComunicacao("https://restrito.example/App/Controllers/Administrativo/Usuarios.aspx", parametrosServico);
            if (conexao == null)
                throw new Exception("Não foi possivel fazer login");

            // Obtem a resposta do servidor
            try {
                respostaServidor = conexao.getInputStream();
            } catch (IOException e) {
                // A failed read leaves the stream null, and it is still passed to the
                // deserializer; any exception that follows ends in a null result.
                respostaServidor = null;
                e.printStackTrace();
            }

            retorno = StringUtils.DeserealizaConteudoDaResposta(respostaServidor);

            // Cria uma instância JSON de retorno da consulta.
            json = new JSONArray(retorno);

            // Created only after the body parses as a JSON array. A bad body gives null, and an
            // empty array gives an empty list.
            listaUsuario = new ArrayList<>();

            // Any element that is not an object, or that Usuario cannot build from, fails the
            // whole list instead of being skipped.
            for(int contador = 0; contador < json.length(); contador += 1) {
                // Cria uma instância JSON do usuario.
                jsonObject = json.getJSONObject(contador);
                // Adiciona o usuario a lista.
                listaUsuario.add(new Usuario(jsonObject, ""));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        return listaUsuario;
    }

    @Override
    protected void onPostExecute(List<Usuario> usuarios) {
        fecharProgress();
        // The dialog is dismissed before the callback, and null means the request or parsing
        // failed.
        this.buscarUsuarios.RetornoUsuarios(usuarios);
    }
}
