package cc.kind.child.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.callback.DismissCallback;
import cc.kind.child.manager.ComponentHolder;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The account service's session and saved-account rules, with a small server for login and baby_info. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountServiceImplTest {
    private static final String TEL = "13900000001";
    private static final String LOGIN = "{\"code\":\"IM_000\",\"msg\":\"ok\",\"data\":{\"times\":1700000000,"
            + "\"babies\":[{\"id\":\"b1\",\"name\":\"Dou\"}]}}";
    private static final String BABY = "{\"code\":\"IM_000\",\"msg\":\"ok\",\"data\":{\"baby_id\":\"b1\",\"token\":\"tk\","
            + "\"parents\":[{\"id\":\"p2\",\"tel\":\"13900000002\",\"impact\":2},"
            + "{\"id\":\"p1\",\"name\":\"Mum\",\"tel\":\"" + TEL + "\",\"impact\":1,\"thumb\":\"m.jpg\"}]}}";

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // As the application's start does: one component, given the application context.
        Field component = ComponentHolder.class.getDeclaredField("mComponent");
        component.setAccessible(true);
        component.set(null, null);
        ComponentHolder.initialize(AppModuleImpl.class);
        ComponentHolder.getComponent().setContext(RuntimeEnvironment.getApplication());

        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        reply("/login", LOGIN);
        reply("/baby_info", BABY);
        server.start();
        System.setProperty("kind.server", "http://localhost:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("kind.server");
    }

    private void reply(String path, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    /** Runs the login's background tasks and their results on the main thread until a baby is loaded. */
    private static void awaitBaby(AccountServiceImpl service) throws InterruptedException {
        for (int i = 0; i < 500 && service.getBabyInfo() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loginSavesTheAccountOfflineStartRestoresItLogoutClearsIt() throws Exception {
        AccountServiceImpl service = new AccountServiceImpl();
        service.login(null, TEL, "secret");
        awaitBaby(service);
        LoginInfo login = service.getLoginInfo();
        assertEquals(TEL, login.getTel());
        assertEquals("tk", login.getToken());
        assertEquals("p1", login.getParent_id());
        assertEquals("Mum", login.getParent_name());
        assertEquals(1, login.getImpact());
        assertArrayEquals(new String[] {TEL, "secret"}, service.getSavedCredentials());
        assertEquals("b1", service.getBabyId());
        assertEquals("p1", service.getParentId());

        // The next start finds no server: the splash's auto-login falls back on the cached replies.
        server.stop(0);
        AccountServiceImpl restarted = new AccountServiceImpl();
        String[] saved = restarted.getSavedCredentials();
        restarted.loginAndSelectBaby(null, saved[0], saved[1], restarted.getBabyId());
        awaitBaby(restarted);
        assertEquals("b1", restarted.getBabyInfo().getBaby_id());
        assertEquals("tk", restarted.getLoginInfo().getToken());
        assertEquals("p1", restarted.getCurrentParent().getId());

        // Logout as its confirm button does it: the session and the saved account are gone.
        restarted.clearSession();
        restarted.clearLoginCache();
        assertNull(restarted.getLoginInfo());
        assertArrayEquals(new String[2], restarted.getSavedCredentials());
        assertNull(restarted.getBabyId());
        assertNull(restarted.getParentId());
    }

    @Test
    public void checkLoginRunsTheActionOnlyForALoggedInAccountWithABaby() {
        int[] runs = new int[1];
        DismissCallback action = () -> runs[0]++;
        AccountServiceImpl service = new AccountServiceImpl();
        assertFalse(service.checkLoginAndRun(null, action));

        BabyInfo baby = JsonUtil.parseDataObject(BABY, BabyInfo.class);
        service.setSession(JsonUtil.parseDataObject("{\"code\":\"IM_000\",\"msg\":\"ok\",\"data\":{\"babies\":[]}}",
                LoginInfo.class), baby);
        assertFalse(service.checkLoginAndRun(null, action));
        assertEquals(0, runs[0]);

        service.setSession(JsonUtil.parseDataObject(LOGIN, LoginInfo.class), baby);
        assertTrue(service.checkLoginAndRun(null, action));
        assertEquals(1, runs[0]);
        assertFalse(service.checkLogin(null));
        assertEquals(1, runs[0]);
    }
}
