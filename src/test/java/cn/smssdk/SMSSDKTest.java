package cn.smssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The SMS stand-in accepts only the code it wrote to the log. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SMSSDKTest {

    private final List<Object[]> events = new ArrayList<Object[]>();

    @After
    public void unregister() {
        SMSSDK.unregisterAllEventHandler();
    }

    @Test
    public void refusesAWrongCodeAndAcceptsTheLoggedOne() throws Exception {
        SMSSDK.registerEventHandler(new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                events.add(new Object[] { event, result, data });
            }
        });
        SMSSDK.getVerificationCode("86", "13900000000");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        String message = logs.get(logs.size() - 1).msg;
        String code = message.substring(message.length() - 4);
        String wrong = String.format("%04d", (Integer.parseInt(code) + 1) % 10000);

        SMSSDK.submitVerificationCode("86", "13900000000", wrong);
        Object[] refused = events.get(events.size() - 1);
        assertEquals(SMSSDK.RESULT_ERROR, refused[1]);
        assertTrue(((Throwable) refused[2]).getMessage().contains("\"status\":520"));

        SMSSDK.submitVerificationCode("86", "13900000000", code);
        assertEquals(SMSSDK.RESULT_COMPLETE, events.get(events.size() - 1)[1]);
    }
}
