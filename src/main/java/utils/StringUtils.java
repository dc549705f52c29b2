/*
 * Packs a string into Base64 text and unpacks such text back to the string. The packed bytes are a
 * 4-byte little-endian count of the string's UTF-8 bytes, followed by the GZIP stream of those
 * bytes. Unpacking skips the prefix without reading it. The other methods read a whole character
 * stream into a string and swap @ with %. No state is shared between calls.
 */
package utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import net.iharder.Base64;

public class StringUtils
{
    /**
     * Returns null if an IOException occurs. For "abc" (3 UTF-8 bytes) the prefix is 03 00 00 00.
     */
    public static final String CompactarMensagem(String message)
    {
        try
        {
            
            byte[] bytes = message.getBytes("UTF-8");
            // The prefix holds the uncompressed length, not the compressed size.
            byte[] prefixoTamanho = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(bytes.length).array();

            ByteArrayOutputStream baos = new ByteArrayOutputStream(bytes.length);
            GZIPOutputStream gzipout = new GZIPOutputStream(baos);
            gzipout.write(bytes);
            // Closing the GZIP stream writes its trailer into baos; reading baos before this would
            // give a truncated stream.
            gzipout.close();
            baos.close();

            // The result size is the compressed length plus the 4 prefix bytes.
            byte[] mensagem = new byte[baos.toByteArray().length + 4];
            System.arraycopy(prefixoTamanho, 0, mensagem, 0, 4);
            System.arraycopy(baos.toByteArray(), 0, mensagem, 4, baos.toByteArray().length);
            
            return Base64.encodeBytes(mensagem);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Returns "" when the decoded data is 4 bytes or shorter, and null on any IOException,
     * including malformed GZIP input.
     */
    public static final String DescompactarMensagem(String message)
    {
        try
        {
            byte[] byteArrayMessage = Base64.decode(message);
            if(byteArrayMessage.length > 4)
            {
                // Offset 4 skips the length prefix, whose value is never checked against the
                // output.
                GZIPInputStream gzipin = new GZIPInputStream(new ByteArrayInputStream(byteArrayMessage, 4, byteArrayMessage.length - 4));

                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                int b = 0;
                // Copies one byte at a time until read returns -1 at the end of the GZIP data.
                while (b != -1)
                {
                    if ((b = gzipin.read()) != -1)
                        baos.write(b);
                }
                gzipin.close();
                baos.close();

                return new String(baos.toByteArray(), "UTF-8");
            }
            else
            {
                return "";
            }
        }
        catch (IOException e)
        {
            return null;
        }
    }
    
    
    /**
     * No charset is given, so the reader decodes with the platform default charset.
     */
    public final static String DeserealizaConteudoDaResposta(InputStream entity)
    {
        StringBuffer sb = new StringBuffer();

        char[] buffer = new char[8192];

        // Monta o entity em uma string.
        InputStreamReader stream = new InputStreamReader(entity);
        try
        {
            for (int r = stream.read(buffer); r > 0; r = stream.read(buffer))
            {
                // Aqui ele constroi a String, mas lembrando que nao estamos atrás de linhas e sim de caracteres.
                sb.append(buffer, 0, r);
            }
        }
        catch (Exception ex)
        {
            // The exception is dropped, so the text read before a failure is still returned.
            ex.toString();
        }
        
        return sb.toString();
    }
    
    // Substitui @ por %
    public static String replaceArroba(String txt) 
    {
            if(txt.contains("@"))
            {
                return txt.replace("@", "%");
            }
            else
            {
                return  txt;
            }
    }
    
    // Substitui % por @
    public static String replacePercente(String txt) 
    {
            // The two replacements are inverses only when the input lacks the other character:
            // replaceArroba turns "a%b@c" into "a%b%c", and replacePercente turns that into
            // "a@b@c".
            if(txt.contains("%"))
            {
                return txt.replace("%", "@");
            }
            else
            {
                return  txt;
            }
    }

}
