/*
 * Supplies the base URL that HttpCall puts before each request path.
 */
package npvhsiflias.bj;

/** The API host. Its base URL is the setting "host_base_url" in UpdateStore.store. */
public final class ApiHost {
    public static final String HOST_KEY = "host_base_url";

    public String baseUrl() {
        // Read on every call, so a changed setting applies to the next request.
        return UpdateStore.store.getString(HOST_KEY, "http://localhost:8080/");
    }

    public static final class Holder {
        public static final ApiHost INSTANCE = new ApiHost();
    }
}
