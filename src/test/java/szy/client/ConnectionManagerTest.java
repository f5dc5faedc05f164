package szy.client;

import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The signalling connection's heartbeat, as the login (stop) and its reply (start) drive it. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerTest {

    @Test
    public void aHeartbeatStoppedAndStartedAgainLeavesOneThreadRunning() throws Exception {
        ConnectionManager manager = new ConnectionManager();
        Field heartbeat = ConnectionManager.class.getDeclaredField("heartbeat");
        heartbeat.setAccessible(true);
        manager.startHeartbeat();
        Thread first = (Thread) heartbeat.get(manager);
        manager.stopHeartbeat();
        manager.startHeartbeat();
        Thread second = (Thread) heartbeat.get(manager);
        first.join(8000);
        assertFalse(first.isAlive());
        manager.stopHeartbeat();
        second.join(8000);
        assertFalse(second.isAlive());
    }
}
