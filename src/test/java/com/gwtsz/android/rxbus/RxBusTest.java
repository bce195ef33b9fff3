/*
 * Checks RxBus delivery: a subscriber gets only posts that match both its tag and its type, from
 * any thread, until it is disposed. Sticky subscriptions replay the last sticky value and then
 * receive live posts.
 */
package com.gwtsz.android.rxbus;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class RxBusTest {
    private final List<Object> got = new ArrayList<>();
    private final Consumer<Object> collect = new Consumer<Object>() {
        @Override
        public void accept(Object o) {
            // The lock is there because one post comes from another thread.
            synchronized (got) {
                got.add(o);
            }
        }
    };

    @Test
    public void deliversOnlyItsTagAndType() throws Exception {
        Disposable d = RxBus.getInstance().register("t1", Integer.class).subscribe(collect);
        RxBus.getInstance().post("t1", 5);
        RxBus.getInstance().post("t1", "text");
        RxBus.getInstance().post("t2", 6);
        Thread other = new Thread(new Runnable() {
            @Override
            public void run() {
                RxBus.getInstance().post("t1", 7);
            }
        });
        other.start();
        other.join();
        d.dispose();
        RxBus.getInstance().post("t1", 8);
        // 5 and 7 arrive. "text" has the wrong type, 6 has the wrong tag, and 8 comes after
        // dispose. Seeing 7 before the assertion shows a post from another thread has reached the
        // subscriber by the time join returns.
        assertEquals(Arrays.<Object>asList(5, 7), got);
    }

    @Test
    public void stickyReplaysLastValueThenLiveEvents() {
        RxBus.getInstance().postSticky("s1", "first");
        RxBus.getInstance().postSticky("s1", "last");
        RxBus.getInstance().registertoObservableSticky("s1", String.class).subscribe(collect);
        RxBus.getInstance().registertoObservableSticky("s1", Integer.class).subscribe(collect);
        RxBus.getInstance().register("s1", String.class).subscribe(collect);
        RxBus.getInstance().post("s1", "live");
        // Only "last" is replayed, and only to the String sticky subscriber, because the Integer
        // one cannot take a String. The plain register gets no replay. "live" then reaches both
        // String subscribers.
        assertEquals(Arrays.<Object>asList("last", "live", "live"), got);
    }
}
