package npvhsiflias.dk;

import kotlin.collections.CollectionsKt;

public final class e {
    public static <T> boolean b(Iterable<? extends T> collection, T element) {
        return CollectionsKt.contains(collection, element);
    }
}
