/*
 * Tests StringUtils. Compression gives Base64 of a little-endian length prefix followed by gzip,
 * and must round trip. Decompression is checked on empty, short and malformed input. Reading a
 * response stream must keep everything read until the end or a failure. The "@"/"%" swap is
 * checked both ways.
 */
package utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import net.iharder.Base64;

import org.junit.Test;

import apoio.Ambiente;

public class StringUtilsTest extends Ambiente {

    @Test
    public void compactaComTamanhoEDescompacta() throws IOException {
        String texto = "[{\"DescricaoAlerta\":\"Temperatura máxima\",\"Ativo\":\"Câmara ºC ☃\"}]";
        String compactado = StringUtils.CompactarMensagem(texto);
        byte[] bytes = Base64.decode(compactado);
        // 4-byte little-endian length of the UTF-8 text, then gzip
        int tamanho = texto.getBytes(StandardCharsets.UTF_8).length;
        // This text is under 256 UTF-8 bytes, so the length fills byte 0 and bytes 1–3 are zero.
        // Then come the gzip magic bytes 0x1f 0x8b.
        assertArrayEquals(new byte[]{(byte) tamanho, 0, 0, 0, 0x1f, (byte) 0x8b}, java.util.Arrays.copyOf(bytes, 6));
        assertEquals(texto, StringUtils.DescompactarMensagem(compactado));
        // 20000 characters, to go past a single buffer.
        String longo = new String(new char[20000]).replace('\0', 'x');
        assertEquals(longo, StringUtils.DescompactarMensagem(StringUtils.CompactarMensagem(longo)));
        assertEquals("", StringUtils.DescompactarMensagem(StringUtils.CompactarMensagem("")));
    }

    @Test
    public void entradaCurtaOuInvalidaNaDescompactacao() {
        assertEquals("", StringUtils.DescompactarMensagem(""));
        // Only a length prefix with no body decodes to "".
        assertEquals("", StringUtils.DescompactarMensagem(Base64.encodeBytes(new byte[]{3, 0, 0, 0})));
        // A prefix followed by bytes that are not gzip gives null, as does text that is not
        // Base64.
        assertNull(StringUtils.DescompactarMensagem(Base64.encodeBytes("3\0\0\0não é gzip".getBytes(StandardCharsets.UTF_8))));
        assertNull(StringUtils.DescompactarMensagem("não é base64!"));
    }

    @Test
    public void leARespostaInteiraOuAteAFalha() {
        String longo = new String(new char[20000]).replace('\0', 'a') + "fim";
        // A long body must come back whole across several reads.
        assertEquals(longo, StringUtils.DeserealizaConteudoDaResposta(new ByteArrayInputStream(longo.getBytes())));
        // Yields "a", "b", "c" and then throws; the read must still return the three characters it
        // got.
        InputStream quebra = new InputStream() {
            int n;

            @Override
            public int read() throws IOException {
                if (n == 3) throw new IOException("conexão caiu");
                return "abc".charAt(n++);
            }
        };
        assertEquals("abc", StringUtils.DeserealizaConteudoDaResposta(quebra));
        assertEquals("", StringUtils.DeserealizaConteudoDaResposta(new ByteArrayInputStream(new byte[0])));
    }

    @Test
    public void trocaArrobaEPercentual() {
        assertEquals("a%b%c", StringUtils.replaceArroba("a@b@c"));
        assertEquals("abc", StringUtils.replaceArroba("abc"));
        assertEquals("a@b@c", StringUtils.replacePercente("a%b%c"));
        // Converting to "%" and back restores the original.
        assertEquals("a@b", StringUtils.replacePercente(StringUtils.replaceArroba("a@b")));
    }
}
