/*
 * Tests GoogleDirections on two paths: RealizarComunicacao fetching a URL's body, and getEndereco
 * turning a LatLng into an address line. The HTTP side uses a JDK HttpServer on a free loopback
 * port, so no outside network is involved. The address side replaces Android's Geocoder with the
 * GeocoderFixo shadow, whose static list each case assigns before calling getEndereco.
 */
package comunicacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import apoio.Ambiente;

@Config(shadows = GoogleDirectionsTest.GeocoderFixo.class)
public class GoogleDirectionsTest extends Ambiente {

    /** Geocoder answering every lookup with the addresses set here (null: the lookup fails). */
    @Implements(Geocoder.class)
    public static class GeocoderFixo {
        /**
         * Static and kept between calls, so every case in the address test assigns it explicitly
         * before its lookup.
         */
        static List<Address> enderecos;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) throws IOException {
            // Simulates a geocoder with no backend; getEndereco is expected to turn this failure
            // into null.
            if (enderecos == null) throw new IOException("sem serviço");
            return enderecos;
        }
    }

    @Test
    public void corpoDoGetSo200ENuloSemConexao() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", troca -> {
            // Only GET /rota answers 200; any other path gets 404 with the same body, which shows
            // that a non-200 body is discarded.
            boolean ok = troca.getRequestMethod().equals("GET") && troca.getRequestURI().getPath().equals("/rota");
            // The body contains line breaks and the expected result has none, so the lines come
            // back joined without a separator.
            byte[] corpo = "{\"status\":\n\"OK\"}\n".getBytes(StandardCharsets.UTF_8);
            troca.sendResponseHeaders(ok ? 200 : 404, corpo.length);
            troca.getResponseBody().write(corpo);
            troca.close();
        });
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        try {
            GoogleDirections g = new GoogleDirections();
            assertEquals("{\"status\":\"OK\"}", g.RealizarComunicacao(base + "/rota"));
            // A 404 yields an empty string, not null; null is left for a connection that fails.
            assertEquals("", g.RealizarComunicacao(base + "/outra"));
            // Stopping here makes the next call fail to connect; the stop in finally still runs if
            // an earlier assertion fails.
            http.stop(0);
            assertNull(g.RealizarComunicacao(base + "/rota"));
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void enderecoDaPrimeiraLinhaOuNulo() {
        GoogleDirections g = new GoogleDirections();
        LatLng ponto = new LatLng(-23.5481, -46.6382);
        Address endereco = new Address(Locale.getDefault());
        endereco.setAddressLine(0, "Rua Augusta, 100 - São Paulo");
        endereco.setAddressLine(1, "Brasil");
        GeocoderFixo.enderecos = Collections.singletonList(endereco);
        assertEquals("Rua Augusta, 100 - São Paulo", g.getEndereco(RuntimeEnvironment.getApplication(), ponto));
        GeocoderFixo.enderecos = Collections.emptyList();
        // An empty result list and a thrown IOException both give null.
        assertNull(g.getEndereco(RuntimeEnvironment.getApplication(), ponto));
        GeocoderFixo.enderecos = null;
        assertNull(g.getEndereco(RuntimeEnvironment.getApplication(), ponto));
    }
}
