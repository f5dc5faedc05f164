package com.alipay.android.app.sdk;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The payment stand-in answers unpaid; only the test's own call makes it answer paid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AliPayTest {

    @After
    public void reset() {
        AliPay.setPaidForTest(false);
    }

    @Test
    public void paysOnlyWhenTheTestSaysSo() {
        AliPay aliPay = new AliPay(null, null);
        assertTrue(aliPay.pay("out_trade_no=\"1\"").startsWith("resultStatus={6001}"));
        AliPay.setPaidForTest(true);
        assertTrue(aliPay.pay("out_trade_no=\"1\"").startsWith("resultStatus={9000}"));
    }
}
