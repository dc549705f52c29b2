/*
 * Handles sign-in and routes to MainActivity. When a user is already stored locally, creation
 * immediately launches MainActivity asking it to validate the login instantly, and adds an
 * alert-display action if this screen was opened with a TipoAlerta extra. Otherwise the email and
 * password form is used: a click checks both fields, then passes through the READ_PHONE_STATE
 * permission check before the login task starts. The task's status comes back in RetornoLogin.
 * Every MainActivity launch uses request code 1, so onActivityResult decides whether this screen
 * closes, reopens MainActivity or stays.
 */
package activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cytanor.waydataapp.R;

import comunicacao.FazerLogin;
import comunicacao.FazerLoginTask;

import db.UsuarioDB;

public class LoginActivity extends AppCompatActivity implements FazerLogin {

    /**
     * Holds this activity; iniciarNormalmente passes it to the login task.
     */
    public Activity activity;
    private Button btnLogin;
    private EditText edtEmail, edtSenha;
    private FazerLogin fazerLogin;
    /**
     * True only while a permission check was started by the login button. The check made at
     * startup leaves it false, so that check requests the permission without logging in.
     */
    private boolean isLogin;
    private AlertDialog alerta;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        fazerLogin = this;
        // Valida login
        if (UsuarioDB.getInstancia(this).buscarUsuario() != null) {
            // MainActivity starts on top, yet the layout below is still set, so the form is ready
            // if MainActivity returns a result that keeps this screen open.
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("validarLoginInstantaneamente", true);
            if (getIntent().hasExtra("TipoAlerta")) intent.setAction("action.intent.MOSTRAR_ALERTAS");
            startActivityForResult(intent, 1);
        }

        setContentView(R.layout.activity_login);
        btnLogin = findViewById(R.id.btn_login);

        edtEmail = findViewById(R.id.et_user);
        edtSenha = findViewById(R.id.et_password);


        btnLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isLoginValido()) {
                    isLogin = true;
                    verificarPermissao();
                }
            }
        });

        isLogin = false;
        verificarPermissao();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CANCELED (also sent on back) closes this screen. Result 3 reopens
        // MainActivity with instant validation off. Any other result leaves the login form
        // visible.
        if (requestCode == 1) {
            if (resultCode == RESULT_CANCELED) {
                finish();
            } else if (resultCode == 3) {
                abrirMain();
            }
        }
    }

    /**
     * Called after a successful login or after result 3, with instant validation turned off.
     * Request code 1 brings its result back to onActivityResult again, so the same routing
     * repeats.
     */
    private void abrirMain() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("validarLoginInstantaneamente", false);
        startActivityForResult(intent, 1);
    }

    /**
     * Checks the email first, then the password, and stops at the first empty field and focuses
     * it; text made only of spaces counts as filled.
     */
    private boolean isLoginValido() {
        if (edtEmail.getText().toString().isEmpty()) {
            edtEmail.requestFocus();
            Toast.makeText(this, "Email vazio", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (edtSenha.getText().toString().isEmpty()) {
            edtSenha.requestFocus();
            Toast.makeText(this, "Senha vazia", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void verificarPermissao() {
        // Below Android 6.0 permissions are granted at install, so the flow proceeds directly;
        // request code 0 is matched in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        0);
            } else {
                iniciarNormalmente(isLogin);
            }
        } else {
            iniciarNormalmente(isLogin);
        }

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0) {
            boolean permitido = true;
            for (int i : grantResults) {
                if (i == PackageManager.PERMISSION_DENIED) {
                    permitido = false;
                    break;
                }
            }
            // An empty result array, as when the request is interrupted, counts as denied.
            // Example: [GRANTED] proceeds, while [GRANTED, DENIED] and [] both show the warning.
            permitido = grantResults.length != 0 && permitido;
            if (permitido) {
                iniciarNormalmente(isLogin);
            } else {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("AVISO: Permissão Negada");
                builder.setCancelable(false);
                builder.setMessage("Não foi possível iniciar a aplicação. Acesse as configurações do aplicativo e habilite as permissões.");
                builder.setNeutralButton("Abrir configurações", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        // Clearing the reference lets the next denial build and show a fresh
                        // dialog.
                        alerta = null;
                    }
                });
                // Prevents stacking a second warning while one is already on screen.
                if (alerta == null || !alerta.isShowing()) {
                    alerta = builder.create();
                    alerta.show();
                }
            }
        }
    }


    private void iniciarNormalmente(boolean isLogin) {
        // The login runs only for a button-triggered check. Resetting the flag afterwards stops a
        // later permission grant from repeating the login.
        if (isLogin) {
            FazerLoginTask logarTask = new FazerLoginTask(activity, fazerLogin, edtEmail.getText().toString(), edtSenha.getText().toString(), true);
            logarTask.execute(false);
        }
        this.isLogin = false;
    }


    @Override
    public void RetornoLogin(int statusLogin) {
        // Status 200 opens MainActivity; 405, 408, 500 and 404 each get a specific message, and
        // any other status gets the generic one.
        if (statusLogin == 200) {
            abrirMain();
        } else if (statusLogin == 405) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage("Email ou senha incorretos.");
            dialog.setNeutralButton("Ok", null);
            dialog.create().show();
        } else if (statusLogin == 408) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage("Sem conexão com a internet.");
            dialog.setNeutralButton("Ok", null);
            dialog.create().show();

        } else if (statusLogin == 500) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage("Erro ao tentar fazer login. Erro interno do servidor");
            dialog.setNeutralButton("Ok", null);
            dialog.create().show();

        } else if (statusLogin == 404) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage("Erro ao tentar fazer login. Página não encontrada");
            dialog.setNeutralButton("Ok", null);
            dialog.create().show();

        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage("Erro ao tentar fazer login.");
            dialog.setNeutralButton("Ok", null);
            dialog.create().show();
        }
    }

}
