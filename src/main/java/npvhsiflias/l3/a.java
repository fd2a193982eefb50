package npvhsiflias.l3;

public final class a {
    public static StringBuilder v(String start) {
        return new StringBuilder(start);
    }

    public static String n(String first, String second) {
        return first + second;
    }
}
