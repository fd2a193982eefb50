/*
 * Holds what HttpCall needs for one request; the fields are final, and params is kept as given,
 * not copied.
 */
package npvhsiflias.zi;

import java.util.Map;

import npvhsiflias.bj.ApiHost;

/** A request: method, query parameters, host and path. */
public final class HttpRequest {
    public final String method;
    public final Map<String, ?> params;
    public final ApiHost host;
    public final String path;

    public HttpRequest(String method, Map<String, ?> params, ApiHost host, String path) {
        this.method = method;
        this.params = params;
        this.host = host;
        this.path = path;
    }
}
