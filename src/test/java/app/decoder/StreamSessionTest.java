package app.decoder;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** The live camera's session as PlayView stops it. */
public class StreamSessionTest {

    @Test
    public void aSessionStoppedBeforeItsMonitorRunsStaysStopped() throws Exception {
        StreamSession session = new StreamSession();
        SessionMonitorThread monitor = new SessionMonitorThread(session);
        session.monitorThread = monitor;
        session.stop();
        monitor.start();
        monitor.join(2000);
        assertFalse(monitor.isAlive());
    }
}
