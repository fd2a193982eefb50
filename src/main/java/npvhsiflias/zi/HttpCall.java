/*
 * Turns an HttpRequest into one blocking HTTP exchange. The URL is built from the host's base URL,
 * the path and the URL-encoded query, and the body comes back whole as UTF-8 text. It implements
 * RxJava's Function so it can sit in a stream.
 */
package npvhsiflias.zi;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

import io.reactivex.functions.Function;

/** Performs the request over HTTP and returns the response body; a status other than 2xx throws. */
public final class HttpCall implements Function<Object, String> {
    private final HttpRequest request;

    public HttpCall(HttpRequest request) {
        this.request = request;
    }

    @Override
    public String apply(Object ignored) throws IOException {
        StringBuilder url = new StringBuilder(request.host.baseUrl()).append(request.path);
        // The first parameter gets '?' and the rest get '&'; e.g. path "config/get" with items ""
        // gives config/get?items= after the base.
        char separator = '?';
        for (Map.Entry<String, ?> param : request.params.entrySet()) {
            url.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            separator = '&';
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        try {
            // "get" becomes GET.
            connection.setRequestMethod(request.method.toUpperCase(Locale.ROOT));
            int code = connection.getResponseCode();
            // Accepts 200 to 299 only: 204 passes, while 304 and 404 throw.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream body = connection.getInputStream()) {
                return new String(body.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
