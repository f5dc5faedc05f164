/*
 * Finds the first server in a fixed list that answers a login and returns its response.
 */
package szy.client;

import szy.command.ServerResponse;

public final class ServerSelector {
    /**
     * 被访问的服务器列表
     */
    private String[] servers;

    /**
     * 服务器的端口
     */
    private int port;

    public ServerSelector(String[] servers, int port) {
        this.servers = servers;
        this.port = port;
    }

    /**
     * 依次连接服务器列表中的每个服务器并发送登陆消息，收到回复后退出此方法。
     * 
     * @param username
     *            用户名
     * @param password
     *            密码
     * @param timeout
     *            未使用，每个服务器的等待时间固定为6秒
     * @return 服务器的响应，包含结果、地址、端口和消息；均失败时为null
     */
    public final ServerResponse request(String username, String password,
            long timeout) {
        ServerResponse info = null;
        int i;

        // Servers are tried in array order; an empty array returns null without connecting.
        for (i = 0; i < servers.length; ++i) {
        	
            // A fresh client per server, so a late reply from an earlier server cannot reach this
            // attempt's semaphore.
            LoginClient connector = new LoginClient(); // create a new login client object
            if (connector.connect(servers[i], port)) {
                info = connector.login(username, password, 6);
            }
            // Closes this server's connection whether or not login succeeded, before the loop
            // decides to stop.
            connector.setKeepAlive(true);
            if (info != null) {
                break;
            }
        }
        return info;
    }

}
