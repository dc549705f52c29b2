package negocio;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GPS position with speed and an epoch-millis date.
 */
public class PontoGPS {
    private double latitude;
    private double longitude;
    private int velocidade;
    private long data;

    /**
     * Failures are only printed, like LeituraTelemetria: the fields read before the bad key keep
     * their values and the rest stay 0.
     */
    public PontoGPS(JSONObject pontoJson) {
        try {
            latitude = pontoJson.getDouble("Latitude");
            longitude = pontoJson.getDouble("Longitude");
            velocidade = pontoJson.getInt("Velocidade");
            data = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(pontoJson.getString("Data").replace("T", " ")).getTime();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public PontoGPS(double latitude, double longitude, int velocidade, long data) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.velocidade = velocidade;
        this.data = data;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getVelocidade() {
        return velocidade;
    }

    public long getData() {
        return data;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
