package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.cardio.PingChecker;
import stub.api.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RxChainTest {

    @After
    public void stopServer() {
        ApiStandIn.stop();
    }

    /** The ping runs on the IO scheduler and its answer reaches the listener on the main looper. */
    @Test
    public void pingAnswerIsDeliveredOnMainLooper() throws Exception {
        ApiStandIn.start(0);
        PingChecker checker = new PingChecker(RuntimeEnvironment.getApplication());
        AtomicReference<Boolean> answer = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        checker.listener = ok -> {
            thread.set(Thread.currentThread());
            answer.set(ok);
        };

        checker.sendCheckingPing();
        long deadline = System.currentTimeMillis() + 10000;
        while (answer.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(Boolean.TRUE, answer.get());
        assertSame(Looper.getMainLooper().getThread(), thread.get());
    }
}
