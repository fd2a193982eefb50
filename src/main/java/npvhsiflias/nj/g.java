package npvhsiflias.nj;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/** An observable: b(scheduler) moves what follows onto that scheduler, c(onNext, onError) subscribes. */
public class g<T> {
    public final Observable<T> a;

    public g(Observable<T> observable) {
        this.a = observable;
    }

    public final g<T> b(Scheduler scheduler) {
        return new g<>(a.observeOn(scheduler));
    }

    public final Disposable c(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return a.subscribe(onNext, onError);
    }
}
