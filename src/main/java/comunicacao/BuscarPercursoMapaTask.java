package comunicacao;

import activities.MainActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import db.UsuarioDB;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

import negocio.Ativo;
import negocio.Percurso;
import negocio.Usuario;

import org.json.JSONObject;

import utils.StringUtils;

/**
 * Responsável por baixar as informações para montagem do mapa percurso.
 */
public class BuscarPercursoMapaTask extends AsyncTask<Void, Void, Percurso> {
    /**
     * Contexto da aplicacao.
     */
    private Context contexto;
    /**
     * Ativo de busca.
     */
    private Ativo ativo;
    /**
     * Data do inicial do periodo.
     */
    private long dataInicio;
    /**
     * Data final do periodo.
     */
    private long dataFim;
    /**
     * Indica se considera o pátio no relatório.
     */
    private boolean considerarPatio;
    /**
     * Barra de progresso mostrada enquanto a requisição é processada.
     */
    private ProgressDialog progresso;
    /**
     * Objeto para callback da requisição.
     */
    private BuscarPercursoMapa buscarPercursoMapa;
    /**
     * Código de status da requisição.
     */
    private int httpCode;

    /**
     * Cria um objeto BuscarPercursoMapaTask.
     * @param contexto contexto da aplicação.
     * @param buscarPercursoMapa objeto para executar o metódo de callback.
     * @param ativo ativo de busca.
     * @param dataInicio data inicial do período.
     * @param dataFim data final do período.
     * @param considerarPatio indicador se considera o pátio no relatório.
     */
    public BuscarPercursoMapaTask(Context contexto, BuscarPercursoMapa buscarPercursoMapa,
                                  Ativo ativo, long dataInicio, long dataFim, boolean considerarPatio) {
        this.buscarPercursoMapa = buscarPercursoMapa;
        this.ativo = ativo;
        this.contexto = contexto;
        this.dataInicio = dataInicio;
        this.dataFim = dataFim;
        this.considerarPatio = considerarPatio;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fecharProgress();
        abrirProgress();
        // Stays 0 unless the request reaches getResponseCode, so 0 with a null Percurso marks a
        // failure.
        this.httpCode = 0;
    }

    public void abrirProgress() {
        progresso = ProgressDialog.show(contexto, "", "Buscando trajeto...");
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
    protected Percurso doInBackground(Void... voids) {
        // Fetched even when admin codes are used. A null user only matters in the else branch,
        // where the failure is caught and gives a null result.
        Usuario usuario = UsuarioDB.getInstancia(contexto).buscarUsuario();

        try {
            HashMap<String, String> parametrosServico = new HashMap<>();
            parametrosServico.put("codSensor", String.valueOf(ativo.getCodigo()));
            // The admin codes replace the stored user's codes only when both are non-empty. If
            // either one is missing, both codes come from the stored user.
            if (MainActivity.codUsuarioAdm != null && !MainActivity.codUsuarioAdm.isEmpty() &&
                    MainActivity.codEstabAdm != null && !MainActivity.codEstabAdm.isEmpty()) {
                parametrosServico.put("codUsuario", MainActivity.codUsuarioAdm);
                parametrosServico.put("codEstab", MainActivity.codEstabAdm);
            } else {
                parametrosServico.put("codUsuario", String.valueOf(usuario.getCodigo()));
                parametrosServico.put("codEstab", String.valueOf(usuario.getEmpresa().getCodigoEstabelecimento()));
            }
            // Dates are sent as millisecond counts in decimal text.
            parametrosServico.put("dataInicio", String.valueOf(dataInicio));
            parametrosServico.put("dataFim", String.valueOf(dataFim));
            // Sent as the text "true" or "false".
            parametrosServico.put("considerarPatio", String.valueOf(considerarPatio));

            // Obtem o objeto para realizar a comunicacao.
            Comunicacao comunicacao = Comunicacao.getInstace(contexto);

            // Realiza a comunicacao com o servidor
            HttpURLConnection conexao = comunicacao.realizarComunicacao("https://restrito.example/App/Controllers/Percurso/Percurso.aspx", parametrosServico);
            if (conexao == null)
                throw new Exception("Não foi possivel fazer login");

            // Obtem a resposta do servidor
            InputStream respostaServidor;
            try {
                respostaServidor = conexao.getInputStream();
            } catch (IOException e) {
                // A failed read leaves the stream null, and it is still passed on; any exception
                // that follows ends in a null result.
                respostaServidor = null;
                e.printStackTrace();
            }

            // Obtém o conteúdo da resposta.
            String retorno = StringUtils.DeserealizaConteudoDaResposta(respostaServidor);

            // Cria uma instância JSON de retorno da consulta.
            JSONObject jsonObject = new JSONObject(retorno);
            // The body must be a single JSON object that Percurso can build from. The status code
            // is read afterwards, so any failure up to here leaves httpCode at 0.
            Percurso percursoCompleto = new Percurso(jsonObject);

            // Salva o código de status da resposta.
            httpCode = conexao.getResponseCode();

            return percursoCompleto;
        }  catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Percurso percursoCompleto) {
        fecharProgress();
        // The context goes back with the result, and a null Percurso means the request or parsing
        // failed.
        this.buscarPercursoMapa.RetornoComunicacaoWayData(this.httpCode, percursoCompleto, contexto);
    }
}
