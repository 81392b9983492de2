package app.network;

/**
 * Status code and body of one finished request; the body is null when the server sent none.
 */
public class HttpResponse {

    /**
     * Kept exactly as passed in; this class makes no success or range check.
     */
    public final int code;
    public final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
