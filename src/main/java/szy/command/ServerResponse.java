/*
 * Holds a login reply's result, server address, port and message, built by fromMap from the parsed
 * reply map.
 */
package szy.command;

import java.util.Map;

public final class ServerResponse {

    /**
     * Action result
     */
    private int result;

    /**
     * Server IP address
     */
    private String ip;

    /**
     * Server port
     */
    private int port;

    /**
     * Message from the server
     */
    private String msg = "";

    /**
     * 从服务器返回的Map中提取信息，并设置到ServerResponse对象中
     */
    public static ServerResponse fromMap(Map map) {
        ServerResponse si = new ServerResponse();

        try {
            // A missing or non-numeric result becomes 0, since Integer.parseInt throws
            // NumberFormatException for null as well as for text such as "ok".
            si.result = Integer.parseInt((String) map.get("result"));
        } catch (NumberFormatException e) {
            si.result = 0;
            e.printStackTrace();
        }// if has error, reset the value.

        si.ip = (String) map.get("ip");

        try {
            // Same rule as result: a missing or unparsable port becomes 0.
            si.port = Integer.parseInt((String) map.get("port"));
        } catch (NumberFormatException e) {
            si.port = 0;
            e.printStackTrace();
        }

        // A missing key leaves msg null, replacing its "" default; ip is likewise null when
        // absent.
        si.msg = (String) map.get("msg");

        return si;
    }

    public final int getResult() {
        return result;
    }

    public final String getIp() {
        return ip;
    }

    public final int getPort() {
        return port;
    }

    public final String getMsg() {
        return msg;
    }

}
