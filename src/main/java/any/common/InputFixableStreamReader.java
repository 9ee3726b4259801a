package any.common;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/**
 * Reads a stream in the platform charset, putting the replacement char in place of bytes that
 * cannot be decoded, so a stray byte never ends the read.
 */
public class InputFixableStreamReader extends InputStreamReader {

    public InputFixableStreamReader(InputStream in) {
        this(in, '?');
    }

    public InputFixableStreamReader(InputStream in, char replacement) {
        super(in, Charset.defaultCharset().newDecoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE)
                .replaceWith(String.valueOf(replacement)));
    }
}
