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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import negocio.Ativo;
import negocio.LeituraTelemetria;
import negocio.Usuario;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.StringUtils;

/**
 * Responsável por baixar as leituras de telemetria.
 */
public class BuscarLeiturasTelemetriaTask extends AsyncTask<Void, Void, List<LeituraTelemetria>> {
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
     * Indica se é relatório de degelo (1) ou não (0).
     */
    private int tipoDegelo;
    /**
     * Intervalo enviado na consulta das leituras.
     */
    private String intervalo;
    /**
     * Barra de progresso mostrada enquanto a requisição é processada.
     */
    private ProgressDialog progresso;
    /**
     * Objeto para callback da requisição.
     */
    private BuscarLeiturasTelemetria buscarLeiturasTelemetria;
    /**
     * Código de status da requisição.
     */
    private int httpCode;

    /**
     * Cria um objeto BuscarLeiturasTelemetriaTask.
     * @param contexto contexto da aplicação.
     * @param buscarLeiturasTelemetria objeto para executar o metódo de callback.
     * @param ativo ativo de busca.
     * @param dataInicio data inicial do período.
     * @param dataFim data final do período.
     * @param statusDegelo indicador de degelo.
     * @param intervalo intervalo da consulta.
     */
    public BuscarLeiturasTelemetriaTask(Context contexto, BuscarLeiturasTelemetria buscarLeiturasTelemetria,
                                        Ativo ativo, long dataInicio, long dataFim, boolean statusDegelo, String intervalo) {
        this.buscarLeiturasTelemetria = buscarLeiturasTelemetria;
        this.ativo = ativo;
        this.contexto = contexto;
        this.dataInicio = dataInicio;
        this.dataFim = dataFim;
        this.intervalo = intervalo;

        // The boolean is sent as the number 1 or 0 in tipoDegelo.
        if(statusDegelo)
            this.tipoDegelo = 1;
        else
            this.tipoDegelo = 0;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fecharProgress();
        abrirProgress();
        // Stays 0 unless the request reaches getResponseCode, so 0 with a null list marks a
        // failure.
        this.httpCode = 0;
    }

    private void abrirProgress() {
        progresso = ProgressDialog.show(contexto, "", "Buscando leituras...");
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

    private void fecharProgress() {
        if (progresso != null) {
            progresso.dismiss();
        }
    }

    @Override
    protected List<LeituraTelemetria> doInBackground(Void... voids) {
        // Read outside the try and fetched even when admin codes are used. A null user only
        // matters in the else branch, where the failure is caught and gives a null result.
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
            // Dates are sent as millisecond counts in decimal text. For example, 1500 becomes
            // "1500".
            parametrosServico.put("dataInicio", String.valueOf(dataInicio));
            parametrosServico.put("dataFim", String.valueOf(dataFim));
            parametrosServico.put("tipoDegelo", String.valueOf(tipoDegelo));
            parametrosServico.put("intervalo", this.intervalo);

            // Obtém o objeto para realizar a comunicação.
            Comunicacao comunicacao = Comunicacao.getInstace(contexto);

            // Realiza a comunicação com o servidor
            HttpURLConnection conexao = comunicacao.realizarComunicacao("https://restrito.example/App/Controllers/Relatorio/RelatorioTelemetria/RelatorioTemperatura.aspx", parametrosServico);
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
            JSONArray jsonArray = new JSONArray(retorno);
            // Reached only when the body parsed as a JSON array. The status code is read after the
            // loop, so any failure up to there leaves httpCode at 0.
            List<LeituraTelemetria> listaLeiturasTelemetria = new ArrayList<>();

            // Preenche a lista de leituras.
            for (int contador = 0; contador < jsonArray.length(); contador++) {
                // Each element must be a JSON object that LeituraTelemetria can build from. One
                // bad element makes the whole result null, not a partial list.
                JSONObject jsonObject = jsonArray.getJSONObject(contador);
                LeituraTelemetria leituraTelemetria = new LeituraTelemetria(jsonObject);
                listaLeiturasTelemetria.add(leituraTelemetria);
            }

            // Salva o código de status da resposta.
            httpCode = conexao.getResponseCode();

            // An empty array gives an empty list, not null.
            return listaLeiturasTelemetria;
        }  catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<LeituraTelemetria> leiturasTelemetria) {
        fecharProgress();
        // The callback gets the period back as Date objects built from the same millisecond values
        // that were sent.
        this.buscarLeiturasTelemetria.RetornoComunicacaoWayData(this.httpCode, leiturasTelemetria,
                new Date(this.dataInicio), new Date(this.dataFim));
    }
}
