package com.childyun.sdk.bus.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cc.kind.child.business.course.CourseListEvent;
import cc.kind.child.business.homework.HomeworkEventNew;

/** A model's event reaches the registered screen on the main thread, and nothing after unregister. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventBusTest {

    public static class Screen {
        final List<CourseListEvent> received = new ArrayList<CourseListEvent>();
        final List<Thread> threads = new ArrayList<Thread>();

        public void onEventMainThread(CourseListEvent event) {
            received.add(event);
            threads.add(Thread.currentThread());
        }
    }

    private final Screen screen = new Screen();

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(screen);
    }

    private static void postFromWorker(final Object event) throws InterruptedException {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                EventBus.getInstance().post(event);
            }
        });
        worker.start();
        worker.join();
    }

    @Test
    public void anEventPostedOffTheMainThreadReachesTheRegisteredScreenOnIt() throws Exception {
        EventBus.getDefault().register(screen);
        CourseListEvent event = new CourseListEvent();
        event.isFinished = true;
        postFromWorker(event);
        postFromWorker(new HomeworkEventNew());
        assertEquals(0, screen.received.size());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.received.size());
        assertSame(event, screen.received.get(0));
        assertSame(Looper.getMainLooper().getThread(), screen.threads.get(0));
    }

    @Test
    public void nothingReachesTheScreenAfterItUnregisters() throws Exception {
        EventBus.getDefault().register(screen);
        postFromWorker(new CourseListEvent());
        EventBus.getDefault().unregister(screen);
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().post(new CourseListEvent());
        assertEquals(0, screen.received.size());
    }
}
