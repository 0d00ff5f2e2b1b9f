package imagetop;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class FileAccess {
    public static InputStream String2InputStream(String str) {
        // Encodes with the platform default charset, so non-ASCII bytes depend on the JVM.
        return new ByteArrayInputStream(str.getBytes());
    }

}
