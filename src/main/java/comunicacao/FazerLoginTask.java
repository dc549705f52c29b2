/*
 * Logs in against the server in the background and refreshes the locally stored assets, companies
 * and user. It logs in either with email and password or with establishment and user codes. An
 * active admin session in MainActivity replaces the first request with one for the admin's
 * establishment. When the reply is 200, the JSON's Usuario, Ativos and Empresas are saved.
 * mostrarMensagem chooses between a full interactive login with a progress dialog and a silent
 * refresh. The resulting status code goes to FazerLogin, and a broadcast announces that assets may
 * have changed.
 */
package comunicacao;

import activities.MainActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import db.AtivoDB;
import db.EmpresaDB;
import db.UsuarioDB;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

import negocio.Ativo;
import negocio.Empresa;
import negocio.Usuario;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.LoginUtils;
import utils.StringUtils;

public class FazerLoginTask extends AsyncTask<Boolean, Void, Integer> {

    private String email, senha;
    private boolean mostrarMensagem;
    private Context contexto;
    private FazerLogin fazerLogin;
    private ProgressDialog progresso;
    /**
     * Used only when no email and password are present; with the email constructor they stay 0.
     */
    private int codigoEstabelecimento;
    private int codigoUsuario;


    public FazerLoginTask(Context context, FazerLogin fazerLogin,  String email, String senha, boolean mostrarMensagem) {
        this.email = email;
        this.senha = senha;
        this.contexto = context;
        this.fazerLogin = fazerLogin;
        this.mostrarMensagem = mostrarMensagem;
    }

    /**
     * Leaves email and senha null, which routes doInBackground to the code-based parameters unless
     * booleans[0] loads stored credentials.
     */
    public FazerLoginTask(Context context, FazerLogin fazerLogin, boolean mostrarMensagem, int codigoEstabelecimento, int codUsuario ) {
        this.codigoEstabelecimento = codigoEstabelecimento;
        this.codigoUsuario = codUsuario;

        this.contexto = context;
        this.fazerLogin = fazerLogin;
        this.mostrarMensagem = mostrarMensagem;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fecharProgress();
        if (mostrarMensagem)
            abrirProgress();
    }

    public void abrirProgress() {
        progresso = ProgressDialog.show(contexto, "", "Aguarde login...");
        // Back presses can't dismiss the dialog, so the cancel listener runs only if the dialog is
        // cancelled from code.
        progresso.setCancelable(false);
        progresso.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // cancel(true) interrupts the background thread, and AsyncTask then skips
                // onPostExecute, so the FazerLogin listener is not called.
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
    protected Integer doInBackground(Boolean... booleans) {

        try {
            String url = "https://servidor.example/App/Controllers/Login/Login.aspx";
            HashMap<String, String> parametros = new HashMap<>();
            // Stays 500 unless a response status is actually read.
            int statusResposta = HttpURLConnection.HTTP_INTERNAL_ERROR;
            boolean admEstabelecimento = false;

            // execute must receive one Boolean; with none, this index throws and the task returns
            // 500.
            if (booleans[0]) {
                Usuario usuario = UsuarioDB.getInstancia(contexto).buscarUsuario();
                email = usuario.getEmail();
                senha = usuario.getSenha();
            }

            // For example, email "a@b" with senha "" counts as a code-based login, so the codes
            // are sent instead of the credentials.
            if (email == null || senha == null || senha.equalsIgnoreCase("")) {
                admEstabelecimento = true;
                parametros.put("codEstab", Integer.toString(codigoEstabelecimento));
                parametros.put("codUsuario", Integer.toString(codigoUsuario));
            }
            else {
                parametros.put("email", email);
                parametros.put("senha", senha);
                // A failure to look up the package version is caught below and also yields 500.
                parametros.put("Versao", contexto.getPackageManager().getPackageInfo(contexto.getPackageName(), 0).versionName);
                parametros.put("Plataforma", "Android - " + Build.VERSION.RELEASE);
            }

            Comunicacao comunicacao = Comunicacao.getInstace(contexto);
            HttpURLConnection conexao = comunicacao.realizarComunicacao(url, parametros);
            // Com sessão de administrador ativa, repete o login com o estabelecimento dela
            if (MainActivity.codEstabAdm != null && MainActivity.codUsuarioAdm != null && !admEstabelecimento) {
                HashMap<String,String> parametrosAdm = new HashMap<>();
                parametrosAdm.put("codEstab", MainActivity.codEstabAdm);
                parametrosAdm.put("codUsuario", MainActivity.codUsuarioAdm);
                HttpURLConnection conexaoAdm = comunicacao.realizarComunicacao(url, parametrosAdm);
                admEstabelecimento = true;
                // The first request's response is never read; its connection is released and only
                // this second one is used.
                conexao.disconnect();
                conexao = conexaoAdm;
            }

            if (conexao == null) {
                throw new Exception("Não foi possivel fazer login");
            }
            // A non-200 status such as 401 is returned as-is, with nothing stored locally.
            if (conexao.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = null;
                try {
                    in = conexao.getInputStream();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String conteudo = StringUtils.DeserealizaConteudoDaResposta(in);
                statusResposta = conexao.getResponseCode();
                if (statusResposta == HttpURLConnection.HTTP_OK) {
                    JSONObject jsonObject = new JSONObject(conteudo);
                    JSONObject usuarioJSON = jsonObject.getJSONObject("Usuario");
                    // The user object keeps the password sent in this request.
                    Usuario usuario = new Usuario(usuarioJSON, senha);
                    AtivoDB ativDB = AtivoDB.getInstancia(contexto);
                    JSONArray ativosJSON = jsonObject.getJSONArray("Ativos");
                    // Interactive logins also seed companies and may start a session; silent
                    // refreshes only replace assets and update the stored user.
                    if (mostrarMensagem) {
                        ativDB.excluirAtivos();
                        for (int a = 0; a < ativosJSON.length(); a++) {
                            JSONObject ativoJSON = (JSONObject) ativosJSON.get(a);
                            Ativo ativo = new Ativo(ativoJSON);
                            ativDB.salvarAtivo(ativo);
                        }
                        EmpresaDB empresaDB = EmpresaDB.getInstancia(contexto);
                        JSONArray empresasJSON = jsonObject.getJSONArray("Empresas");
                        // Companies are inserted only into an empty table, so later logins neither
                        // duplicate nor refresh them.
                        if (empresaDB.buscarEmpresas().size() == 0){
                            for (int a = 0; a < empresasJSON.length(); a++){
                                JSONObject empresaJSON = (JSONObject) empresasJSON.get(a);
                                Empresa empresa = new Empresa(empresaJSON);
                                empresaDB.salvarEmpresa(empresa);
                            }
                        }
                        // Code-based or admin-establishment logins skip LoginUtils.login.
                        if (!admEstabelecimento)
                            LoginUtils.login(contexto, usuario);
                    } else {
                        ativDB.excluirAtivos();
                        for (int a = 0; a < ativosJSON.length(); a++) {
                            JSONObject ativoJSON = (JSONObject) ativosJSON.get(a);
                            Ativo ativo = new Ativo(ativoJSON);
                            ativDB.salvarAtivo(ativo);
                        }
                        LoginUtils.updateUser(contexto, usuario);
                    }
                }
            } else {
                statusResposta = conexao.getResponseCode();
            }
            return statusResposta;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception ends the task with the same 500 used as the default.
        return HttpURLConnection.HTTP_INTERNAL_ERROR;
    }


    @Override
    protected void onPostExecute(Integer statusResposta){

        super.onPostExecute(statusResposta);
        if (progresso != null)
            progresso.dismiss();
        // The listener is told about every outcome that reaches onPostExecute, including failures
        // reported as 500.
        fazerLogin.RetornoLogin(statusResposta);
        Intent intent= new Intent();
        intent.setAction("action.intent.ATUALIZAR_ATIVOS");
        // Sent after every completed run, whatever the status; only receivers holding the
        // permission named by the same string get it.
        contexto.sendBroadcast(intent,"action.intent.ATUALIZAR_ATIVOS");
    }
}
