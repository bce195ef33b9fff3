package com.gwtsz.android.rxbus;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Event bus keyed by tag. A subscriber gets the events of its tag whose payload is of its type.
 * Posts may come from any thread. postSticky also keeps the event as the tag's last value, which
 * every later sticky subscriber gets first.
 */
public class RxBus {
    private static volatile RxBus mInstance;
    private final Subject<Object[]> mBus = PublishSubject.<Object[]>create().toSerialized();
    private final Map<String, Object> mStickyEvents = new ConcurrentHashMap<>();

    public static RxBus getInstance() {
        if (mInstance == null) {
            synchronized (RxBus.class) {
                if (mInstance == null) {
                    mInstance = new RxBus();
                }
            }
        }
        return mInstance;
    }

    public void post(String tag, Object event) {
        mBus.onNext(new Object[]{tag, event});
    }

    public void postSticky(String tag, Object event) {
        mStickyEvents.put(tag, event);
        post(tag, event);
    }

    public <T> Observable<T> register(final String tag, final Class<T> type) {
        return mBus.filter(new Predicate<Object[]>() {
            @Override
            public boolean test(Object[] event) {
                return tag.equals(event[0]) && type.isInstance(event[1]);
            }
        }).map(new Function<Object[], T>() {
            @Override
            public T apply(Object[] event) {
                return type.cast(event[1]);
            }
        });
    }

    /** Like register, preceded by the tag's sticky value when there is one of that type. */
    public <T> Observable<T> registertoObservableSticky(final String tag, final Class<T> type) {
        return Observable.defer(new Callable<ObservableSource<T>>() {
            @Override
            public ObservableSource<T> call() {
                Object sticky = mStickyEvents.get(tag);
                Observable<T> events = register(tag, type);
                return type.isInstance(sticky) ? events.startWith(type.cast(sticky)) : events;
            }
        });
    }
}
