/*
 * Performs one blocking login against one server. sendLogin writes a 1001 request as GB2312 bytes
 * and waits on loginSemaphore. onMessage parses each incoming message and, for a 1001 reply,
 * stores a ServerResponse and releases that semaphore. login then returns the stored response, or
 * null when no reply came in time, and ServerSelector creates one instance per server it tries.
 */
package szy.client;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import com.alvotec.MessageListener;
import com.alvotec.MinaClient;
import com.protocol.parser.MessageParser;
import szy.command.ClientType;
import szy.command.LoginInfo2;
import szy.command.ServerResponse;

/**
 * 用于登陆服务器的客户端
 * 
 */
public final class LoginClient implements MessageListener {

    /**
     * 用于完成登陆逻辑的连接客户端
     */
    private MinaClient connection;

    /**
     * 用于登陆前同步通信的信号量
     */
    private Semaphore loginSemaphore = new Semaphore(0);

    /**
     * 服务器的响应
     */
    private ServerResponse loginInfo;

    /**
     * Registers this instance as the connection's listener so incoming messages reach onMessage.
     */
    public LoginClient() {
        connection = null;
        connection = new MinaClient((byte) 0);
        connection.onIgnoredMessage(this);
        connection.resetIdleTime(60);
        connection.setSessionReuse(false);
        connection.setListener(this);
    }

    /**
     * 
     * @param userId
     *            用户ID
     * @param version
     *            应用的版本名称
     * @param timeout
     *            超时，秒
     * @return 是否在超时前收到登陆回复
     */
    private boolean sendLogin(String userId, String version,
            long timeout) {
        boolean ret = false;
        try {
            HashMap map = new HashMap();
            map.put("commandname", "1001");
            map.put("oemtype", "1");
            map.put("oem", "244");
            map.put("userid", userId);// 用户id
            map.put("version", version);// 应用版本名称
            // Uses View_Mater as client type and -1 in place of a sequence number; the reply is
            // matched by its commandname alone.
            String data = LoginInfo2.addCommonFields(map, ClientType.View_Mater,
                    -1);
            data = data.replace("UTF-8", "GB2312");// 编码声明改为GB2312
            connection.send(data.getBytes("GB2312"));
            // The semaphore is created once with the object and starts empty, so this wait
            // succeeds only after a 1001 reply has added a permit.
            ret = loginSemaphore.tryAcquire(timeout, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 向指定的服务器发送登陆请求，返回服务器的响应
     * 
     * @param userId
     *            用户ID
     * @param version
     *            版本
     * @param timeout
     *            超时，秒
     * @return 服务器的响应，超时为null
     */
    public final ServerResponse login(String userId,
            String version, long timeout) {
        // loginInfo is written before the release in onMessage and read only after tryAcquire
        // succeeds, so the semaphore orders the two threads' accesses.
        return sendLogin(userId, version, timeout) ? loginInfo : null;
    }

    @Override
    public final void onClosed() {
    }

    @Override
    public final void onMessage(Object message) {
        try {
            byte[] buffer = (byte[]) message;
            String text = new String(buffer, "GB2312");
            Map m = MessageParser.parse(text);
            // Any other message, or one without a commandname, is ignored; decoding or parsing
            // errors are printed and the message dropped.
            if (m.containsKey("commandname")
                    && "1001".equals(m
                            .get("commandname"))) {
                loginInfo = ServerResponse.fromMap(m);
                loginSemaphore.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setKeepAlive(boolean alive) {
        // Always passes true to disconnect, whatever the argument; ServerSelector calls this after
        // each attempt.
        connection.disconnect(true);
    }

    public final boolean connect(String server, int port) {
        return connection.connect(server, port);
    }

}
