package npvhsiflias.o3;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import npvhsiflias.k9.b;

/** JSON through Gson, with the field names that the k9.b annotations give. */
public final class d {
    private static final d INSTANCE = new d();

    private final Gson gson = new GsonBuilder().setFieldNamingStrategy(field -> {
        b name = field.getAnnotation(b.class);
        return name == null ? field.getName() : name.value();
    }).create();

    public static <T> T a(String json, Class<T> type) {
        return INSTANCE.gson.fromJson(json, type);
    }

    public static d b() {
        return INSTANCE;
    }

    public String g(Object object) {
        return gson.toJson(object);
    }
}
