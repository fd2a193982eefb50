package npvhsiflias.wj;

import io.reactivex.Observable;

import npvhsiflias.nj.g;

/** An observable of one value. */
public final class a<T> extends g<T> {
    public a(T value) {
        super(Observable.just(value));
    }
}
