/*
 * Turns coordinates into a readable address with Android's Geocoder, and fetches a URL with a GET
 * request, returning the body as one string.
 */
package comunicacao;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

public class GoogleDirections {

    public String getEndereco(Context context, LatLng latLng){
        Geocoder gcd = new Geocoder(context, Locale.getDefault());
        List<Address> addresses;
        try {
            // Asks for at most one match and returns its first address line; it returns null when
            // there is no match or on IOException.
            addresses = gcd.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses.size() > 0){
                return addresses.get(0).getAddressLine(0);
            }

        } catch (IOException e) {
            e.printStackTrace();

        }

        return null;
    }

    /**
     * Lines are joined without separators, so "{" and "}" become "{}"; a non-200 status gives "",
     * and any exception gives null.
     */
    public String RealizarComunicacao(String url)throws IOException {

        URL caminho = new URL(url);

        HttpURLConnection connection = null;
        String retorno ="";
        try {
            connection =  (HttpURLConnection) caminho.openConnection();
            // Connect and read waits are each capped at 30 seconds.
            connection.setConnectTimeout(1000 * 30);
            connection.setReadTimeout(1000 * 30);

            if ( connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                String line;
                while ((line = reader.readLine()) != null) {
                    retorno = retorno + line;
                }
            }

        } catch (Exception e) {
            return null;
        } finally {
            connection.disconnect();
        }

        return retorno;


    }

}
