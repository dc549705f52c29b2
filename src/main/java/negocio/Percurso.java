package negocio;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A vehicle's route in a period: its points (oldest first), its stops, the km covered and the last
 * communication (epoch millis).
 */
public class Percurso {
    private List<PontoGPS> listaPontos = new ArrayList<>();
    private List<Parada> listaParadas = new ArrayList<>();
    private double kmTotal;
    private long ultimaComunicacao;

    /**
     * A missing key or a bad stop throws, so BuscarPercursoMapaTask gives no route at all.
     */
    public Percurso(JSONObject percursoJson) throws JSONException, ParseException {
        JSONArray pontos = percursoJson.getJSONArray("Pontos");
        for (int i = 0; i < pontos.length(); i++)
            listaPontos.add(new PontoGPS(pontos.getJSONObject(i)));
        JSONArray paradas = percursoJson.getJSONArray("Paradas");
        for (int i = 0; i < paradas.length(); i++)
            listaParadas.add(new Parada(paradas.getJSONObject(i)));
        kmTotal = percursoJson.getDouble("KmTotal");
        ultimaComunicacao = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(percursoJson.getString("UltimaComunicacao").replace("T", " ")).getTime();
    }

    public List<PontoGPS> getListaPontos() {
        return listaPontos;
    }

    public List<Parada> getListaParadas() {
        return listaParadas;
    }

    public double getKmTotal() {
        return kmTotal;
    }

    public long getUltimaComunicacao() {
        return ultimaComunicacao;
    }
}
