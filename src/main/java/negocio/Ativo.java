/*
 * Holds one Ativo's data: identity, latest GPS point, latest telemetry reading, reading type and
 * limit values, built empty or from a JSON object. The JSON constructor fills fields through the
 * setters in a fixed order. It converts the reading-type code to an enum and the
 * last-communication text to epoch milliseconds. Parse errors are printed and swallowed, so a
 * caller can get a partly filled object whose unset fields keep their defaults of 0, false or
 * null.
 */
package negocio;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import utils.EnumeradoresUtils;

public class Ativo {
    private int codigo;
    private String nome;
    private PontoGPS ultimaCoordenada;
    /**
     * Epoch milliseconds; 0 when not parsed, which InfoWindowAtivo shows as a dash.
     */
    private long dataUltimaComunicacao;
    /**
     * Null when the JSON code matches no known type.
     */
    private EnumeradoresUtils.TIPO_LEITURA_ATIVO tipoLeitura;
    private TipoAtivo tipoAtivo;
    private LeituraTelemetria ultimaLeitura;
    private double temperaturaMin;
    private double temperaturaMax;
    private double temperaturaMedia;
    private double umidadeMin;
    private double umidadeMax;
    private boolean hasUmidade;

    // region construtores
    public Ativo() {
    }

    /**
     * If a key is missing, the setters after it are skipped. Without FlagUmidade, for example,
     * both humidity limits and dataUltimaComunicacao stay 0.
     */
    public Ativo(JSONObject ativoJson) {
        try {
            // The name comes from Patrimonio and the code from the nested Sensor object, not from
            // a top-level field.
            setNome(ativoJson.getString("Patrimonio"));
            setCodigo(ativoJson.getJSONObject("Sensor").getInt("Codigo"));
            setUltimaCoordenada(new PontoGPS(ativoJson.getJSONObject("UltimaCoordenada")));
            // Converted by setTipoLeitura; an unrecognized code stores null.
            setTipoLeitura(ativoJson.getInt("TipoLeitura"));
            setTipoAtivo(new TipoAtivo(ativoJson.getJSONObject("TipoAtivo")));
            setUltimaLeitura(new LeituraTelemetria(ativoJson.getJSONObject("UltimaLeituraTelemetria")));
            setTemperaturaMax(ativoJson.getDouble("TemperaturaMaxima"));
            setTemperaturaMin(ativoJson.getDouble("TemperaturaMinima"));
            setTemperaturaMedia(ativoJson.getDouble("TemperaturaMedia"));
            setHasUmidade(ativoJson.getBoolean("FlagUmidade"));
            setUmidadeMax(ativoJson.getDouble("UmidadeMaxima"));
            setUmidadeMin(ativoJson.getDouble("UmidadeMinima"));
            // Replacing T with a space lets text shaped like yyyy-MM-ddTHH:mm:ss match the
            // pattern. parse reads from the start and ignores trailing text such as fractional
            // seconds, and the result uses the device's default time zone.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(ativoJson.getString("UltimaComunicacao").replace("T", " "));
            setDataUltimaComunicacao(date.getTime());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    // endregion

    // region sets

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setUltimaCoordenada(PontoGPS coordenada) {
        this.ultimaCoordenada = coordenada;
    }

    public void setTemperaturaMax(double temperaturaMax) {
        this.temperaturaMax = temperaturaMax;
    }

    public void setTemperaturaMedia(double temperaturaMedia) {
        this.temperaturaMedia = temperaturaMedia;
    }

    public void setTemperaturaMin(double temperaturaMin) {
        this.temperaturaMin = temperaturaMin;
    }

    public void setUmidadeMax(double umidadeMax) {
        this.umidadeMax = umidadeMax;
    }

    public void setUmidadeMin(double umidadeMin) {
        this.umidadeMin = umidadeMin;
    }

    public void setHasUmidade(boolean hasUmidade) {
        this.hasUmidade = hasUmidade;
    }
    // endregion

    // region gets

    public double getTemperaturaMax() {
        return temperaturaMax;
    }

    public double getTemperaturaMedia() {
        return temperaturaMedia;
    }

    public double getTemperaturaMin() {
        return temperaturaMin;
    }

    public PontoGPS getUltimaCoordenada() {
        return ultimaCoordenada;
    }

    public double getUmidadeMax() {
        return umidadeMax;
    }

    public double getUmidadeMin() {
        return umidadeMin;
    }

    public boolean getHasUmidade() {
        return hasUmidade;
    }
    // endregion

    public void setUltimaLeitura(LeituraTelemetria ultimaLeitura) {
        this.ultimaLeitura = ultimaLeitura;
    }

    public LeituraTelemetria getUltimaLeitura() {
        return ultimaLeitura;
    }

    public String getNome() {
        return nome;
    }

    public int getCodigo() {
        return codigo;
    }

    public EnumeradoresUtils.TIPO_LEITURA_ATIVO getTipoLeitura() {
        return tipoLeitura;
    }

    public void setTipoLeitura(int codigoTipo) {
        // Each enum's status code is compared in turn. A code matching none leaves tipoLeitura
        // null, so InfoWindowAtivo makes neither the temperature nor the location row visible.
        this.tipoLeitura = (codigoTipo == EnumeradoresUtils.TIPO_LEITURA_ATIVO.LOGISTICA.getStatusCode()) ? EnumeradoresUtils.TIPO_LEITURA_ATIVO.LOGISTICA :
                (codigoTipo == EnumeradoresUtils.TIPO_LEITURA_ATIVO.TEMPERATURA.getStatusCode()) ? EnumeradoresUtils.TIPO_LEITURA_ATIVO.TEMPERATURA :
                        (codigoTipo == EnumeradoresUtils.TIPO_LEITURA_ATIVO.LOGISTICA_TEMPERATURA.getStatusCode()) ? EnumeradoresUtils.TIPO_LEITURA_ATIVO.LOGISTICA_TEMPERATURA :
                                null;
    }

    public void setTipoAtivo(TipoAtivo tipoAtivo) {
        this.tipoAtivo = tipoAtivo;
    }

    public TipoAtivo getTipoAtivo() {
        return this.tipoAtivo;
    }

    public void setDataUltimaComunicacao(long dataUltimaComunicacao) {
        this.dataUltimaComunicacao = dataUltimaComunicacao;
    }

    public long getDataUltimaComunicacao() {
        return this.dataUltimaComunicacao;
    }
}
