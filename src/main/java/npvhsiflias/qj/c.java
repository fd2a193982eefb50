package npvhsiflias.qj;

/** A one-method function, as RxJava's map takes it. */
public interface c<T, R> extends io.reactivex.functions.Function<T, R> {
}
