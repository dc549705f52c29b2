/*
 * Integer codes that identify alert types. Most come in pairs: one code for a reading or state
 * leaving its expected range, and one for its return, such as TEMPERATURA_MAXIMA_EXCEDIDA 49 with
 * TEMPERATURA_MAXIMA_NORMALIZADA 51. The class only holds constants and has no behavior.
 */
package utils;

public class TipoAlerta
{
    /**
     * The 32 codes are all distinct and cover 49 to 82, except 55 and 60. Within a pair, the
     * numbers are not always ordered the same way: CORRENTE_FORA_DO_PADRAO is 50 while its normal
     * state is 52.
     */
    public static final int CORRENTE_DENTRO_DO_PADRAO = 52;
    public final static int CORRENTE_FORA_DO_PADRAO = 50;
    public final static int ENTREGA_NAO_REALIZADA = 79;
    public final static int ENTREGA_NORMALIZADA = 80;
    public final static int EQUIPAMENTO_COM_COMUNICACAO = 64;
    public final static int EQUIPAMENTO_SEM_COMUNICACAO = 63;
    public final static int GPS_COM_SINAL = 56;
    public final static int GPS_SEM_SINAL = 57;
    public final static int MANUTENCAO_PREVENTIVA = 71;
    public final static int MEDIA_HARMONICA_FORA_DO_PADRAO = 67;
    public final static int MEDIA_HARMONICA_NORMALIZADA = 68;
    public final static int MODULO_ESTABILIZADO = 70;
    public final static int MODULO_INICIADO = 69;
    public final static int MUDANCA_DE_POSICAO = 73;
    public final static int POSICAO_DE_EQUIPAMENTO_ESTABILIZADO = 74;
    public final static int SENSOR_COMUNICANDO = 54;
    public final static int SENSOR_SEM_COMUNICACAO = 53;
    public final static int TEMPERATURA_MAXIMA_EXCEDIDA = 49;
    public final static int TEMPERATURA_MAXIMA_NORMALIZADA = 51;
    public final static int TEMPERATURA_MINIMA_EXCEDIDA = 65;
    public final static int TEMPERATURA_MINIMA_NORMALIZADA = 66;
    public final static int TEMPO_PARADA_EXCEDIDO = 81;
    public final static int TEMPO_PARADA_NORMALIZADO = 82;
    public final static int UMIDADE_MAXIMA_EXCEDIDA = 75;
    public final static int UMIDADE_MAXIMA_NORMALIZADA = 76;
    public final static int UMIDADE_MINIMA_EXCEDIDA = 77;
    public final static int UMIDADE_MINIMA_NORMALIZADA = 78;
    public final static int VEICULO_DENTRO_DA_CERCA_DIGITAL = 59;
    public final static int VEICULO_FORA_DA_CERCA_DIGITAL = 58;
    public final static int VELOCIDADE_DENTRO_DO_LIMITE = 62;
    public final static int VELOCIDADE_MAXIMA_EXCEDIDA = 61;
    /**
     * This code pairs with MANUTENCAO_PREVENTIVA 71 but is declared last, out of the alphabetical
     * order used above.
     */
    public final static int MANUTENCAO_PREVENTIVA_EFETIVADA = 72;   
}
