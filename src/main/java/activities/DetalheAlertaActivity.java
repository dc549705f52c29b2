/*
 * Shows one alert received through the launching intent: an icon chosen from its type, its
 * description, the getAtivo text, its date and time, and a list of its detail rows. After filling
 * the screen it cancels the system notification whose id equals the alert's code, so opening the
 * detail also clears that notification. The up arrow closes the screen and returns to whatever
 * opened it.
 */
package activities;

import adapters.AlertDetailsAdapter;

import android.app.NotificationManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytanor.waydataapp.R;

import negocio.Alerta;
import utils.TipoAlerta;

public class DetalheAlertaActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        setContentView(R.layout.activity_detalhe_alarme);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView txtDescricao = findViewById(R.id.txt_descricao);
        TextView txtAtivo = findViewById(R.id.txt_ativo);
        TextView txtData = findViewById(R.id.txt_data);
        ImageView imgAlarmIcon = findViewById(R.id.img_alarm_icon);
        RecyclerView rvInfo = findViewById(R.id.rv_info);

        // The launching intent must carry an Alerta in its extras under the key alerta, because
        // every later line in this method reads from it.
        Alerta alerta = (Alerta) getIntent().getExtras().get("alerta");

        setImgAlerta(alerta, imgAlarmIcon);
        txtDescricao.setText(alerta.getDescricao());
        txtAtivo.setText(alerta.getAtivo());
        txtData.setText(alerta.getDataAlerta() + " - " + alerta.getHorario());

        // A failure while building the detail list is only printed, so the header fields set above
        // stay visible even if the list remains empty.
        try {
            AlertDetailsAdapter adapter = new AlertDetailsAdapter(alerta.getInfo());
            rvInfo.setLayoutManager(new LinearLayoutManager(this));
            rvInfo.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The alert code is used as the notification id; any exception here is ignored, so
            // opening the screen does not depend on that notification still being shown.
            nm.cancel(alerta.getCodigo());
        } catch (Exception e) {
        }

    }

    // Escolhe o ícone conforme o código do tipo de alerta
    private void setImgAlerta(Alerta alerta, ImageView img) {
        // Matching on case labels requires the TipoAlerta values to be compile-time constants.
        // Paired types, such as an exceeded limit and its normalization, share one icon, so both
        // states of a condition look the same.
        switch (alerta.getTipo()) {
            case TipoAlerta.TEMPERATURA_MAXIMA_EXCEDIDA:
            case TipoAlerta.TEMPERATURA_MAXIMA_NORMALIZADA:
                img.setImageResource(R.drawable.ic_comsensor_filled);
                break;
            case TipoAlerta.SENSOR_SEM_COMUNICACAO:
                img.setImageResource(R.drawable.ic_semsensor_filled);
                break;
            case TipoAlerta.GPS_COM_SINAL:
                img.setImageResource(R.drawable.ic_comgps_filled);
                break;
            case TipoAlerta.GPS_SEM_SINAL:
                img.setImageResource(R.drawable.ic_semgps_filled);
                break;
            case TipoAlerta.VEICULO_FORA_DA_CERCA_DIGITAL:
            case TipoAlerta.VEICULO_DENTRO_DA_CERCA_DIGITAL:
                img.setImageResource(R.drawable.ic_cerca_filled);
                break;
            case TipoAlerta.VELOCIDADE_MAXIMA_EXCEDIDA:
                img.setImageResource(R.drawable.ic_velocidade_filled);
                break;
            case TipoAlerta.EQUIPAMENTO_SEM_COMUNICACAO:
                img.setImageResource(R.drawable.ic_semcom_filled);
                break;
            case TipoAlerta.MEDIA_HARMONICA_FORA_DO_PADRAO:
            case TipoAlerta.MEDIA_HARMONICA_NORMALIZADA:
                img.setImageResource(R.drawable.ic_media_filled);
                break;
            case TipoAlerta.MODULO_INICIADO:
                img.setImageResource(R.drawable.ic_io_filled);
                break;
            case TipoAlerta.MANUTENCAO_PREVENTIVA:
            case TipoAlerta.MANUTENCAO_PREVENTIVA_EFETIVADA:
                img.setImageResource(R.drawable.ic_manutencao_filled);
                break;
            case TipoAlerta.UMIDADE_MAXIMA_EXCEDIDA:
            case TipoAlerta.UMIDADE_MAXIMA_NORMALIZADA:
            case TipoAlerta.UMIDADE_MINIMA_EXCEDIDA:
            case TipoAlerta.UMIDADE_MINIMA_NORMALIZADA:
                img.setImageResource(R.drawable.ic_humidade_filled);
                break;
            case TipoAlerta.ENTREGA_NAO_REALIZADA:
            case TipoAlerta.ENTREGA_NORMALIZADA:
                img.setImageResource(R.drawable.ic_entrega_filled);
                break;
            // Any type not listed above falls back to the generic warning icon.
            default:
                img.setImageResource(R.drawable.ic_warning_black_24px);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate only closes this screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
