package npvhsiflias.bj;

/** The API host. Its base URL is the setting "host_base_url" in n.b. */
public final class o {
    public static final String HOST_KEY = "host_base_url";

    public String a() {
        return n.b.getString(HOST_KEY, "http://localhost:8080/");
    }

    public static final class b {
        public static final o a = new o();
    }
}
