/*
 * Reads a block of header lines from a buffered source into OkHttp Headers and stops at the first
 * empty line. All lines read by one instance share a single length budget, which each readLine
 * call reduces. The companion object has no members.
 */
package app.http.header;

import okhttp3.Headers;

import okio.BufferedSource;

import java.io.IOException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class HeaderReader {

    public static final Companion Companion = new Companion(null);
    private long remaining;
    private final BufferedSource source;

    public HeaderReader(BufferedSource source) {
        Intrinsics.checkNotNullParameter(source, "source");
        this.source = source;
        // Byte budget left for reading header lines (256 KiB)
        this.remaining = 262144L;
    }

    /**
     * Each non-empty line is given whole to Headers.Builder.add, which splits it at the colon; the
     * blank line that ends the block is consumed but not stored.
     */
    public final Headers readHeaders() throws IOException {
        Headers.Builder builder = new Headers.Builder();
        while (true) {
            String line = readLine();
            if (line.length() == 0) {
                return builder.build();
            }
            builder.add(line);
        }
    }

    public final String readLine() throws IOException {
        // readUtf8LineStrict throws EOFException if no line end appears within the remaining
        // budget. The budget is then reduced by the line's character count, without the
        // terminator; e.g., after a 7-character line "Host: a", 262144 becomes 262137.
        String line = this.source.readUtf8LineStrict(this.remaining);
        this.remaining -= line.length();
        return line;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
