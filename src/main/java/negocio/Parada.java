package negocio;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stop on a route: client ("NÃO ENCONTRADO" when none), start date in epoch millis, minutes
 * stopped and position.
 */
public class Parada {
    private String cliente;
    private long data;
    private int tempoParado;
    private PontoGPS pontoGPS;

    public Parada(JSONObject paradaJson) throws JSONException, ParseException {
        cliente = paradaJson.getString("Cliente");
        data = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(paradaJson.getString("Data").replace("T", " ")).getTime();
        tempoParado = paradaJson.getInt("TempoParado");
        pontoGPS = new PontoGPS(paradaJson.getJSONObject("PontoGPS"));
    }

    public String getCliente() {
        return cliente;
    }

    public long getData() {
        return data;
    }

    /**
     * Whole minutes; InfoWindowParada parses it back from the marker title.
     */
    public int getTempoParado() {
        return tempoParado;
    }

    public PontoGPS getPontoGPS() {
        return pontoGPS;
    }
}
