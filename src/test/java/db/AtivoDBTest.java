/*
 * Checks AtivoDB's asset table: saving assets built by the ativo helper, searching by name
 * fragment or by read type, counting by type code, and deleting by a comma-separated code list.
 * The four saved assets use read types 2, 2, 3 and 1, which every later query result depends on.
 * nomes reduces a result to "code name" strings so order and content are compared in one
 * assertion.
 */
package db;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import apoio.Ambiente;
import negocio.Ativo;
import negocio.LeituraTelemetria;
import negocio.PontoGPS;
import negocio.TipoAtivo;
import utils.EnumeradoresUtils.TIPO_LEITURA_ATIVO;

public class AtivoDBTest extends Ambiente {

    /**
     * The asset type and icon follow the read type (2 gives type 1 with the cold-room icon,
     * anything else type 2 with the truck icon); only code 101 has humidity, which the read-back
     * checks.
     */
    private static Ativo ativo(int codigo, String nome, int tipoLeitura) {
        Ativo a = new Ativo();
        a.setCodigo(codigo);
        a.setNome(nome);
        a.setUltimaCoordenada(new PontoGPS(-23.5, -46.6, 0, 1700000000000L));
        a.setUltimaLeitura(new LeituraTelemetria(-18.5, 1700000000000L));
        a.setTipoLeitura(tipoLeitura);
        a.setTipoAtivo(new TipoAtivo(tipoLeitura == 2 ? 1 : 2, tipoLeitura == 2 ? "ic_camara_fria" : "ic_caminhao"));
        a.setHasUmidade(codigo == 101);
        return a;
    }

    private static String nomes(List<Ativo> ativos) {
        List<String> l = new ArrayList<>();
        for (Ativo a : ativos) l.add(a.getCodigo() + " " + a.getNome());
        return l.toString();
    }

    @Test
    public void consultasPorNomeTipoEQuantidadeEExclusaoPorCodigo() {
        AtivoDB db = AtivoDB.getInstancia(RuntimeEnvironment.getApplication());
        db.salvarAtivo(ativo(101, "Câmara Fria 01", 2));
        db.salvarAtivo(ativo(102, "Câmara Fria 02", 2));
        db.salvarAtivo(ativo(103, "Caminhão ABC-1D23", 3));
        db.salvarAtivo(ativo(201, "Caminhão XYZ-9E87", 1));

        // Part of the name, ASCII case ignored; empty filter lists all
        assertEquals("[103 Caminhão ABC-1D23, 201 Caminhão XYZ-9E87]", nomes(db.buscarAtivos("CAMINH")));
        // "a 02" matches across the space in the name, so the filter is a single substring, not
        // separate words.
        assertEquals("[102 Câmara Fria 02]", nomes(db.buscarAtivos("a 02")));
        assertEquals(4, db.buscarAtivos("").size());
        assertEquals(0, db.buscarAtivos("Silo").size());
        Ativo lido = db.buscarAtivos("Fria 01").get(0);
        // Reading back rebuilds the enum, the nested type, the last reading and the humidity flag
        // from the stored row.
        assertEquals(TIPO_LEITURA_ATIVO.TEMPERATURA, lido.getTipoLeitura());
        assertEquals("ic_camara_fria", lido.getTipoAtivo().getImagem());
        assertEquals(-18.5, lido.getUltimaLeitura().getTemperatura(), 0);
        assertEquals(true, lido.getHasUmidade());

        assertEquals("[101 Câmara Fria 01, 102 Câmara Fria 02]", nomes(db.buscarAtivos(TIPO_LEITURA_ATIVO.TEMPERATURA)));
        assertEquals("[103 Caminhão ABC-1D23]", nomes(db.buscarAtivos(TIPO_LEITURA_ATIVO.LOGISTICA_TEMPERATURA)));
        // Logistics-and-temperature assets count for either type
        assertEquals(2, db.buscarQtdAtivosPorTipo(TIPO_LEITURA_ATIVO.LOGISTICA.getStatusCode()));
        assertEquals(3, db.buscarQtdAtivosPorTipo(TIPO_LEITURA_ATIVO.TEMPERATURA.getStatusCode()));
        assertEquals(1, db.buscarQtdAtivosPorTipo(TIPO_LEITURA_ATIVO.LOGISTICA_TEMPERATURA.getStatusCode()));

        // The list names the codes to keep: 101 and 103 stay and the others are deleted.
        db.excluirAtivosPorCodigo("101,103");
        assertEquals("[101 Câmara Fria 01, 103 Caminhão ABC-1D23]", nomes(db.buscarAtivos()));
        // An empty list keeps nothing, so every row goes.
        db.excluirAtivosPorCodigo("");
        assertEquals(0, db.buscarAtivos().size());
    }
}
