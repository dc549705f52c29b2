/*
 * Lets an administrator pick a company and one of its users, then log in as that user. On creation
 * both spinners are filled from local storage. Choosing a company starts a background user search,
 * and its result arrives in RetornoUsuarios and replaces the user list. Pressing the enter button
 * saves the selected user's establishment code, user code and email in fields, then runs a login
 * task. On status 200, RetornoLogin copies those three values into MainActivity's static fields,
 * sets result 3 and finishes.
 */
package activities;

import adapters.EmpresaSpinnerAdapter;
import adapters.UsuarioSpinnerAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cytanor.waydataapp.R;

import comunicacao.BuscarUsuarios;
import comunicacao.BuscarUsuariosTask;
import comunicacao.FazerLogin;
import comunicacao.FazerLoginTask;

import db.EmpresaDB;
import db.UsuarioDB;

import java.util.List;

import negocio.Empresa;
import negocio.Usuario;

public class AdministrativoActivity extends AppCompatActivity implements BuscarUsuarios, FazerLogin {
    private Spinner spEmpresas;
    private Spinner spUsuarios;
    private Button btEntrar;
    private BuscarUsuarios buscarUsuarios;
    private UsuarioSpinnerAdapter usuarioSpinnerAdapter;
    private Context contexto;

    private List<Empresa> empresas;

    private FazerLogin fazerLogin;
    private String codEstabAdm, codUsuarioAdm, emailUsuarioAdm;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_administrativo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        spEmpresas = findViewById(R.id.sp_empresas);
        spUsuarios = findViewById(R.id.sp_usuarios);
        btEntrar = findViewById(R.id.bt_entrar);
        // The activity is both the callback and the context, and keeping it in fields lets the
        // anonymous listeners below pass it to the background tasks.
        buscarUsuarios = this;
        fazerLogin = this;
        contexto = this;

        empresas = EmpresaDB.getInstancia(getApplicationContext()).buscarEmpresas();

        EmpresaSpinnerAdapter empresaSpinnerAdapter = new EmpresaSpinnerAdapter(empresas);
        spEmpresas.setAdapter(empresaSpinnerAdapter);

        List<Usuario> usuarios = UsuarioDB.getInstancia(getApplicationContext()).buscarUsuarios();
        usuarioSpinnerAdapter = new UsuarioSpinnerAdapter(usuarios);
        spUsuarios.setAdapter(usuarioSpinnerAdapter);

        // A company is preselected, along with the user, only when local storage holds exactly one
        // user; it is the company whose establishment code matches that user's, and with zero or
        // several users the spinners keep their default positions.
        for (int i = 0; i < empresas.size(); i++){
            if (usuarios.size() == 1){
                if (empresas.get(i).getCodigoEstabelecimento() == usuarios.get(0).getEmpresa().getCodigoEstabelecimento()){
                    spEmpresas.setSelection(i);
                    spUsuarios.setSelection(0);
                }
            }
        }


        spEmpresas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new search runs only if the list is empty or its first user belongs to a
                // different establishment. Example: if the list holds users of establishment 7,
                // selecting the company with code 7 does nothing, while selecting code 9 queries
                // the users of 9.
                if (usuarioSpinnerAdapter.usuarios.size() > 0) {
                    if (empresas.get(position).getCodigoEstabelecimento() != usuarioSpinnerAdapter.usuarios.get(0).getEmpresa().getCodigoEstabelecimento()) {
                        buscarUsuarios(empresas.get(position));
                    }
                } else {
                    buscarUsuarios(empresas.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        btEntrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (usuarioSpinnerAdapter.usuarios.size() > 0) {
                    Usuario usuarioSelecionado = (Usuario) spUsuarios.getSelectedItem();
                    // These values are kept in fields because RetornoLogin publishes them only
                    // after the task reports success.
                    codEstabAdm = Integer.toString(usuarioSelecionado.getEmpresa().getCodigoEstabelecimento());
                    codUsuarioAdm = Integer.toString(usuarioSelecionado.getCodigo());
                    emailUsuarioAdm = usuarioSelecionado.getEmail();
                    FazerLoginTask logarTask = new FazerLoginTask(contexto, fazerLogin, true, usuarioSelecionado.getEmpresa().getCodigoEstabelecimento(), usuarioSelecionado.getCodigo());
                    logarTask.execute(false);

                } else {
                    Toast.makeText(contexto, "Nenhum usuário encontrado", Toast.LENGTH_SHORT).show();
                }

            }
        });


    }

    public void buscarUsuarios(Empresa empresa) {
        // Clears the user selection before the asynchronous search refills the list.
        spUsuarios.setSelection(-1);
        new BuscarUsuariosTask(contexto, buscarUsuarios, empresa).execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void RetornoUsuarios(List<Usuario> usuarios) {
        // A null list signals a failed search; an empty one leaves the adapter emptied and shows a
        // notice; otherwise the first user is selected.
        if (usuarios != null) {
            usuarioSpinnerAdapter.atualizarLista(usuarios);
            spUsuarios.setAdapter(usuarioSpinnerAdapter);
            if (usuarios.size() > 0) {
                spUsuarios.setSelection(0);
            } else {
                Toast.makeText(contexto, "Nenhum usuário encontrado", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(contexto, "Erro ao buscar usuários", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void RetornoLogin(int statusLogin) {
        // Any status other than 200 leaves the screen open with no message.
        if (statusLogin == 200){
            setResult(3);
            MainActivity.codEstabAdm = codEstabAdm;
            MainActivity.codUsuarioAdm = codUsuarioAdm;
            MainActivity.emailUsuarioAdm = emailUsuarioAdm;
            finish();
        }
    }
}
