/*
 * Checks that stopping the heartbeat and starting it again ends the first heartbeat thread, and
 * that the second thread ends at the next stop.
 */
package szy.client;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The signalling connection's heartbeat, as the login (stop) and its reply (start) drive it. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerTest {

    @Test
    public void aHeartbeatStoppedAndStartedAgainLeavesOneThreadRunning() throws Exception {
        ConnectionManager manager = new ConnectionManager();
        manager.startHeartbeat();
        Thread first = manager.heartbeat;
        manager.stopHeartbeat();
        manager.startHeartbeat();
        Thread second = manager.heartbeat;
        // Each join waits at most eight seconds, so a thread that never ends fails the check
        // instead of blocking.
        first.join(8000);
        assertFalse(first.isAlive());
        manager.stopHeartbeat();
        second.join(8000);
        assertFalse(second.isAlive());
    }
}
