package npvhsiflias.wj;

import npvhsiflias.nj.g;
import npvhsiflias.qj.c;

/** The source's values passed through a function. */
public final class b<T, R> extends g<R> {
    public b(g<T> source, c<? super T, ? extends R> function) {
        super(source.a.map(function));
    }
}
