package utils;

/**
 * Enumerations shared by the app and the server codes they stand for.
 */
public class EnumeradoresUtils {

    /**
     * How an asset is read; the status code is what the server sends as TipoLeitura and what
     * ATIVO.ATCODIGOTIPOLEITURA stores.
     */
    public enum TIPO_LEITURA_ATIVO {
        LOGISTICA(1), TEMPERATURA(2), LOGISTICA_TEMPERATURA(3);

        private final int statusCode;

        TIPO_LEITURA_ATIVO(int statusCode) {
            this.statusCode = statusCode;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }
}
