package npvhsiflias.zi;

import java.util.Map;

import npvhsiflias.bj.o;

/** A request: method, query parameters, host and path. */
public final class b {
    public final String method;
    public final Map<String, ?> params;
    public final o host;
    public final String path;

    public b(String method, Map<String, ?> params, o host, String path) {
        this.method = method;
        this.params = params;
        this.host = host;
        this.path = path;
    }
}
