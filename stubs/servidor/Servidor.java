// Stand-in for the app's server (https://servidor.example, https://restrito.example), which can't be reached
// here. Test-scope code: the tests and the start command run it on 127.0.0.1 and point the app at it with the
// system property waydata.servidor. Every answer is computed from the request and dados.json.
package servidor;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.StringUtils;

/**
 * The six POST endpoints the app calls, answered from dados.json. Readings and GPS points are generated
 * from "now" back over the data's days; alerts of a user go to the Firestore stand-in at that user's first
 * login. Start with iniciar(), give url() as waydata.servidor, stop with parar().
 */
public class Servidor {
    private static final long MIN = 60000, HORA = 60 * MIN, DIA = 24 * HORA;
    private static final String SEM_LEITURA = "0001-01-01T00:00:00";

    private final JSONObject dados;
    private final HttpServer http;
    private final Set<String> publicados = new HashSet<>();
    private FirebaseFirestore publicadosEm;

    interface Resposta {
        /** The answer body, or an Integer: that status with no body. */
        Object responder(Map<String, String> p) throws Exception;
    }

    private Servidor(JSONObject dados) throws IOException {
        this.dados = dados;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String c = "/App/Controllers/";
        rota(c + "Login/Login.aspx", this::login);
        rota(c + "Administrativo/Usuarios.aspx", p -> usuarios(num(p, "codEstab")));
        rota(c + "Alertas/Alertas.aspx", this::alertas);
        rota(c + "Relatorio/RelatorioTelemetria/RelatorioTemperatura.aspx", this::leituras);
        rota(c + "Percurso/Percurso.aspx", this::percurso);
        rota(c + "Percurso/UltimaPosicaoAtivos.aspx", p -> ativos(num(p, "codEstab")));
        http.start();
    }

    /** Starts the server on a free port of 127.0.0.1 with the data of dados.json (test class path). */
    public static Servidor iniciar() throws IOException, JSONException {
        byte[] json = Servidor.class.getResourceAsStream("/dados.json").readAllBytes();
        return new Servidor(new JSONObject(new String(json, StandardCharsets.UTF_8)));
    }

    public int porta() {
        return http.getAddress().getPort();
    }

    /** The value for the system property waydata.servidor, e.g. "http://127.0.0.1:8123". */
    public String url() {
        return "http://127.0.0.1:" + porta();
    }

    public void parar() {
        http.stop(0);
    }

    /** Sets the user's alerts of the data file as documents of the Firestore stand-in, as the backend does. */
    public void publicarAlertas(int codEstab, int codUsuario) throws JSONException {
        JSONObject u = usuario(codEstab, codUsuario);
        if (u == null) return;
        CollectionReference c = FirebaseFirestore.getInstance()
                .collection("Estabelecimentos/" + codEstab + "/Usuarios/" + codUsuario + "/Alertas");
        for (JSONObject a : lista(u, "Alertas")) c.document(a.getString("Id")).set(alerta(a, true));
    }

    // region endpoints

    /** email+senha (405 when wrong) or codEstab+codUsuario -> the user, the establishment's assets, companies. */
    private Object login(Map<String, String> p) throws JSONException {
        JSONObject u = null;
        if (p.containsKey("email")) {
            for (JSONObject x : lista(dados, "Usuarios"))
                if (x.getString("Email").equalsIgnoreCase(p.get("email")) && x.getString("Senha").equals(p.get("senha"))) u = x;
        } else {
            u = usuario(num(p, "codEstab"), num(p, "codUsuario"));
        }
        if (u == null) return 405;
        int estab = u.getInt("Estab");
        // Once per user and Firestore instance (tests reset that instance).
        if (publicadosEm != FirebaseFirestore.getInstance()) publicados.clear();
        publicadosEm = FirebaseFirestore.getInstance();
        if (publicados.add(estab + "/" + u.getInt("Codigo"))) publicarAlertas(estab, u.getInt("Codigo"));
        // Administrators may act in every establishment, the others only in theirs.
        JSONArray empresas = new JSONArray();
        for (JSONObject e : lista(dados, "Estabelecimentos"))
            if (u.getString("Direitos").contains("A") || e.getInt("CodigoEstabelecimento") == estab) empresas.put(empresa(e));
        return new JSONObject().put("Usuario", usuario(u)).put("Ativos", ativos(estab)).put("Empresas", empresas);
    }

    private JSONArray usuarios(int estab) throws JSONException {
        JSONArray r = new JSONArray();
        for (JSONObject u : lista(dados, "Usuarios")) if (u.getInt("Estab") == estab) r.put(usuario(u));
        return r;
    }

    /** The user's alerts, newest first, compressed as StringUtils.DescompactarMensagem reads them. */
    private Object alertas(Map<String, String> p) throws JSONException {
        JSONObject u = usuario(num(p, "codEstab"), num(p, "codUsuario"));
        List<JSONObject> l = u == null ? new ArrayList<>() : lista(u, "Alertas");
        l.sort((a, b) -> Double.compare(a.optDouble("Horas"), b.optDouble("Horas")));
        JSONArray r = new JSONArray();
        for (JSONObject a : l) r.put(new JSONObject(alerta(a, false)));
        return StringUtils.CompactarMensagem(r.toString());
    }

    /** Readings of the period, newest first, one per "intervalo" ("HH:mm"), defrost left out when tipoDegelo=1. */
    private Object leituras(Map<String, String> p) throws JSONException {
        JSONObject a = ativo(num(p, "codEstab"), num(p, "codSensor"));
        if (a == null) return 404;
        String[] hm = p.get("intervalo").split(":");
        long intervalo = (Long.parseLong(hm[0]) * 60 + Long.parseLong(hm[1])) * MIN, anterior = Long.MIN_VALUE;
        boolean semDegelo = p.get("tipoDegelo").equals("1");
        List<Long> tempos = a.has("Temperatura") ? tempos(a, dados.getInt("Leitura") * MIN, numL(p, "dataInicio"), numL(p, "dataFim")) : new ArrayList<>();
        Collections.reverse(tempos);
        // The first reading of each interval of the local clock.
        List<Long> escolhidos = new ArrayList<>();
        for (long t : tempos) {
            long intervaloDe = intervalo > 0 ? Math.floorDiv(local(t), intervalo) : t;
            if ((semDegelo && degelo(a, t)) || intervaloDe == anterior) continue;
            anterior = intervaloDe;
            escolhidos.add(0, t);
        }
        JSONArray r = new JSONArray();
        for (long t : escolhidos) r.put(leitura(a, t));
        return r;
    }

    /** Points of the period (oldest first), stops found in them, km and last communication. */
    private Object percurso(Map<String, String> p) throws JSONException {
        int estab = num(p, "codEstab");
        JSONObject a = ativo(estab, num(p, "codSensor"));
        if (a == null) return 404;
        List<JSONObject> pontos = new ArrayList<>();
        if (a.has("Rota"))
            for (long t : tempos(a, dados.getInt("GPS") * MIN, numL(p, "dataInicio"), numL(p, "dataFim"))) pontos.add(ponto(a, t));
        Collections.reverse(pontos);
        JSONObject e = estabelecimento(estab);
        boolean patio = "true".equals(p.get("considerarPatio"));
        JSONArray paradas = new JSONArray();
        double km = 0;
        int n = pontos.size();
        for (int i = 1; i < n; i++) km += distancia(pontos.get(i - 1), pontos.get(i)) / 1000;
        for (int i = 0, j; i < n; i = j + 1) {
            j = i;
            if (pontos.get(i).getInt("Velocidade") > 0) continue;
            // A stop: two or more stopped points. The list ends with where the route ends (the app leaves
            // that last entry out of the stop count).
            while (j + 1 < n && pontos.get(j + 1).getInt("Velocidade") == 0) j++;
            JSONObject patioE = e.getJSONObject("Patio");
            boolean noPatio = distancia(pontos.get(i), patioE) <= patioE.getDouble("Raio");
            if (j == n - 1 || (j > i && (patio || !noPatio))) paradas.put(parada(e, pontos.get(i), pontos.get(j)));
        }
        if (n > 0 && pontos.get(n - 1).getInt("Velocidade") > 0) paradas.put(parada(e, pontos.get(n - 1), pontos.get(n - 1)));
        return new JSONObject().put("Pontos", new JSONArray(pontos)).put("Paradas", paradas)
                .put("KmTotal", Math.round(km * 100) / 100.0).put("UltimaComunicacao", data(ultimaComunicacao(a)));
    }

    /** Assets of the establishment with their latest position and reading. */
    private JSONArray ativos(int estab) throws JSONException {
        JSONArray r = new JSONArray();
        for (JSONObject a : lista(dados, "Ativos")) {
            if (a.getInt("Estab") != estab) continue;
            long ultima = ultimaComunicacao(a);
            boolean temp = a.has("Temperatura"), umid = a.has("Umidade");
            JSONObject posicao = a.has("Rota") ? ponto(a, ultima)
                    : new JSONObject().put("Latitude", a.getDouble("Latitude")).put("Longitude", a.getDouble("Longitude"))
                    .put("Velocidade", 0).put("Data", data(ultima));
            JSONObject semLeitura = new JSONObject().put("Temperatura", 0).put("Data", SEM_LEITURA).put("Umidade", 0);
            JSONArray tipo = a.getJSONArray("TipoAtivo");
            r.put(new JSONObject().put("Patrimonio", a.getString("Patrimonio"))
                    .put("Sensor", new JSONObject().put("Codigo", a.getInt("Sensor")))
                    .put("UltimaCoordenada", posicao)
                    .put("TipoLeitura", a.getInt("TipoLeitura"))
                    .put("TipoAtivo", new JSONObject().put("Codigo", tipo.getInt(0)).put("Imagem", tipo.getString(1)))
                    .put("UltimaLeituraTelemetria", temp ? leitura(a, ultima) : semLeitura)
                    .put("TemperaturaMaxima", temp ? a.getJSONArray("Limites").getDouble(2) : 0)
                    .put("TemperaturaMinima", temp ? a.getJSONArray("Limites").getDouble(0) : 0)
                    .put("TemperaturaMedia", temp ? a.getJSONArray("Limites").getDouble(1) : 0)
                    .put("FlagUmidade", umid)
                    .put("UmidadeMaxima", umid ? a.getJSONArray("LimitesUmidade").getDouble(1) : 0)
                    .put("UmidadeMinima", umid ? a.getJSONArray("LimitesUmidade").getDouble(0) : 0)
                    .put("UltimaComunicacao", data(ultima)));
        }
        return r;
    }

    // endregion

    // region generated readings and positions

    /** Times, newest first, on the step's grid, inside the period, the data's days and before the asset's delay. */
    private List<Long> tempos(JSONObject a, long passo, long inicio, long fim) throws JSONException {
        long desde = Math.max(inicio, new Date().getTime() - dados.getInt("Dias") * DIA);
        List<Long> l = new ArrayList<>();
        for (long t = Math.floorDiv(Math.min(fim, ultimaComunicacao(a)), passo) * passo; t >= desde; t -= passo) l.add(t);
        return l;
    }

    /** The last time on the asset's grid (GPS for vehicles), before its delay ("Atraso", hours). */
    private long ultimaComunicacao(JSONObject a) throws JSONException {
        long passo = (a.has("Rota") ? dados.getInt("GPS") : dados.getInt("Leitura")) * MIN;
        return Math.floorDiv(new Date().getTime() - (long) (a.optDouble("Atraso", 0) * HORA), passo) * passo;
    }

    /** Temperature: base + daily wave (coldest around 3h) + noise, plus the defrost rise; humidity alike. */
    private JSONObject leitura(JSONObject a, long t) throws JSONException {
        double h = Math.floorMod(local(t), DIA) / (double) HORA;
        JSONArray T = a.getJSONArray("Temperatura"), U = a.optJSONArray("Umidade");
        double temp = T.getDouble(0) + T.getDouble(1) * Math.sin(2 * Math.PI * (h - 9) / 24) + T.getDouble(2) * ruido(t, 1);
        double umid = U == null ? 0 : U.getDouble(0) + U.getDouble(1) * Math.cos(2 * Math.PI * h / 24) + U.getDouble(2) * ruido(t, 2);
        if (degelo(a, t)) {
            temp += a.getJSONArray("Degelo").getDouble(2);
            umid += U == null ? 0 : 5;
        }
        return new JSONObject().put("Temperatura", Math.round(temp * 10) / 10.0).put("Data", data(t)).put("Umidade", Math.round(umid * 10) / 10.0);
    }

    /** Defrost: the first minutes of every "a cada horas" period of the local day. */
    private static boolean degelo(JSONObject a, long t) throws JSONException {
        JSONArray d = a.optJSONArray("Degelo");
        return d != null && Math.floorMod(local(t), d.getLong(0) * HORA) < d.getLong(1) * MIN;
    }

    /** A fixed pseudo-random value in [-1, 1] for the time and a channel. */
    private static double ruido(long t, int canal) {
        long x = (Math.floorDiv(t, MIN) * 31 + canal) * 0x9E3779B97F4A7C15L;
        return ((x >>> 40) % 2001) / 1000.0 - 1;
    }

    /** Position at t of a vehicle going round its route at its speed, stopped at each point for its minutes. */
    private JSONObject ponto(JSONObject a, long t) throws JSONException {
        JSONArray rota = a.getJSONArray("Rota");
        double kmh = a.getDouble("Velocidade");
        int n = rota.length();
        long ciclo = 0;
        for (int i = 0; i < n; i++) ciclo += (long) (rota.getJSONArray(i).getDouble(2) * MIN) + viagem(rota, i, kmh);
        long resto = Math.floorMod(t, ciclo);
        for (int i = 0; ; i = (i + 1) % n) {
            JSONArray de = rota.getJSONArray(i), para = rota.getJSONArray((i + 1) % n);
            long parado = (long) (de.getDouble(2) * MIN), viagem = viagem(rota, i, kmh);
            double f = resto < parado ? 0 : (resto - parado) / (double) viagem;
            if (resto < parado + viagem) return new JSONObject()
                    .put("Latitude", de.getDouble(0) + f * (para.getDouble(0) - de.getDouble(0)))
                    .put("Longitude", de.getDouble(1) + f * (para.getDouble(1) - de.getDouble(1)))
                    .put("Velocidade", resto < parado ? 0 : Math.round(kmh + 6 * ruido(t, 3)))
                    .put("Data", data(t));
            resto -= parado + viagem;
        }
    }

    private static long viagem(JSONArray rota, int i, double kmh) throws JSONException {
        JSONArray de = rota.getJSONArray(i), para = rota.getJSONArray((i + 1) % rota.length());
        return (long) (distancia(de.getDouble(0), de.getDouble(1), para.getDouble(0), para.getDouble(1)) / (kmh / 3.6) * 1000);
    }

    private static JSONObject parada(JSONObject estab, JSONObject de, JSONObject ate) throws JSONException {
        String cliente = "NÃO ENCONTRADO";
        for (JSONObject c : lista(estab, "Clientes")) if (distancia(de, c) <= 300) cliente = c.getString("Nome");
        long minutos = (data(ate.getString("Data")) - data(de.getString("Data"))) / MIN;
        return new JSONObject().put("Cliente", cliente).put("Data", de.getString("Data")).put("TempoParado", minutos).put("PontoGPS", de);
    }

    // endregion

    // region data and helpers

    private JSONObject usuario(int estab, int codigo) throws JSONException {
        for (JSONObject u : lista(dados, "Usuarios")) if (u.getInt("Estab") == estab && u.getInt("Codigo") == codigo) return u;
        return null;
    }

    private JSONObject usuario(JSONObject u) throws JSONException {
        String d = u.getString("Direitos");
        return new JSONObject().put("Codigo", u.getInt("Codigo")).put("Nome", u.getString("Nome")).put("Email", u.getString("Email"))
                .put("FlagAdministrador", d.contains("A")).put("FlagAcessoGrafico", d.contains("G"))
                .put("FlagAcessoLogistica", d.contains("L")).put("FlagAcessoRelatorio", d.contains("R"))
                .put("Empresa", empresa(estabelecimento(u.getInt("Estab"))));
    }

    private JSONObject estabelecimento(int estab) throws JSONException {
        for (JSONObject e : lista(dados, "Estabelecimentos")) if (e.getInt("CodigoEstabelecimento") == estab) return e;
        return null;
    }

    private static JSONObject empresa(JSONObject e) throws JSONException {
        return new JSONObject().put("CodigoEstabelecimento", e.getInt("CodigoEstabelecimento"))
                .put("CodigoEmpresa", e.getInt("CodigoEmpresa")).put("Nome", e.getString("Nome"));
    }

    private JSONObject ativo(int estab, int sensor) throws JSONException {
        for (JSONObject a : lista(dados, "Ativos")) if ((estab < 0 || a.getInt("Estab") == estab) && a.getInt("Sensor") == sensor) return a;
        return null;
    }

    /** An alert of the data: dates as text for the HTTP answer, as Timestamps for Firestore. */
    private Map<String, Object> alerta(JSONObject a, boolean firestore) throws JSONException {
        Map<String, Object> m = new HashMap<>();
        m.put("DescricaoAlerta", a.getString("Descricao"));
        m.put("Ativo", ativo(-1, a.getInt("Sensor")).getString("Patrimonio"));
        m.put("TipoAlerta", String.valueOf(a.getInt("Tipo")));
        for (String k : new String[]{"Horas", "Lido"}) {
            if (!a.has(k)) continue;
            Date d = new Date(new Date().getTime() - (long) (a.getDouble(k) * HORA));
            m.put(k.equals("Horas") ? "DataAlerta" : "DataLeitura", firestore ? new Timestamp(d) : data(d.getTime()));
        }
        HashMap<String, String> info = new LinkedHashMap<>();
        JSONObject i = a.getJSONObject("Info");
        for (Iterator<String> it = i.keys(); it.hasNext(); ) {
            String k = it.next();
            info.put(k, i.getString(k));
        }
        m.put("Info", info);
        return m;
    }

    private static List<JSONObject> lista(JSONObject o, String chave) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = o.getJSONArray(chave);
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    private static double distancia(JSONObject a, JSONObject b) throws JSONException {
        return distancia(a.getDouble("Latitude"), a.getDouble("Longitude"), b.getDouble("Latitude"), b.getDouble("Longitude"));
    }

    /** Metres between two coordinates (haversine). */
    private static double distancia(double la1, double lo1, double la2, double lo2) {
        double h = Math.pow(Math.sin(Math.toRadians(la2 - la1) / 2), 2)
                + Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(Math.toRadians(lo2 - lo1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** t moved by the default zone's offset, so that day and hour periods follow the local clock. */
    private static long local(long t) {
        return t + TimeZone.getDefault().getOffset(t);
    }

    private static String data(long t) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(t));
    }

    private static long data(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(s).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static int num(Map<String, String> p, String k) {
        return Integer.parseInt(p.get(k));
    }

    private static long numL(Map<String, String> p, String k) {
        return Long.parseLong(p.get(k));
    }

    /** Answers the path with the handler: a missing or bad parameter gives 400, a failure 500. */
    private void rota(String caminho, Resposta resposta) {
        http.createContext(caminho, troca -> {
            int status = 200;
            byte[] corpo = new byte[0];
            try {
                Map<String, String> p = new HashMap<>();
                for (String par : new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                    String[] kv = par.split("=", 2);
                    if (kv.length == 2) p.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
                Object r = resposta.responder(p);
                if (r instanceof Integer) status = (Integer) r;
                else corpo = r.toString().getBytes(StandardCharsets.UTF_8);
            } catch (IllegalArgumentException | NullPointerException e) {
                status = 400;
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
            }
            troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            troca.sendResponseHeaders(status, corpo.length == 0 ? -1 : corpo.length);
            troca.getResponseBody().write(corpo);
            troca.close();
        });
    }

    // endregion
}
