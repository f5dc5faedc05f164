// Stand-in for the camera relay (the live camera's login, camera and media servers, which the code
// named at port 8006): one localhost port that speaks what szy.client and app.decoder write and
// read, framed by com.alvotec's codec. The dispatch login (1001) answers with this relay's own
// address; the camera login (2003) checks the node's username and password against cameras.txt;
// a media login (app.decoder.CommandBuilder's login packet) for a camera logged in so is
// acknowledged and then gets the frames of sample.stream, again and again, every 200 ms, until it
// closes. No video is made: the decoder stand-in turns each frame into a plain picture.
package relay;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import com.alvotec.CodecFactory;
import com.protocol.parser.MessageParser;

import app.decoder.PasswordEncoder;

public final class CameraRelay extends IoHandlerAdapter {

    private static final String DIR = "stubs/server/relay/";
    private static final int FRAME_MILLIS = 200;

    /** node_id -> {username, password} */
    private final Map<String, String[]> cameras = new HashMap<String, String[]>();
    private final Set<String> loggedIn = ConcurrentHashMap.newKeySet();
    private final List<byte[]> frames = new ArrayList<byte[]>();

    /** Starts a relay on the port (0: a free one) and returns the port it listens on. */
    public static int start(int port) throws IOException {
        CameraRelay relay = new CameraRelay();
        for (String line : Files.readAllLines(Paths.get(DIR + "cameras.txt"))) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length == 3 && !line.startsWith("#")) {
                relay.cameras.put(fields[0], new String[] { fields[1], fields[2] });
            }
        }
        // sample.stream: each frame as the client parses it, after its length (4 bytes, little-endian)
        try (DataInputStream in = new DataInputStream(new FileInputStream(DIR + "sample.stream"))) {
            while (in.available() > 0) {
                byte[] frame = new byte[Integer.reverseBytes(in.readInt())];
                in.readFully(frame);
                relay.frames.add(frame);
            }
        }
        NioSocketAcceptor acceptor = new NioSocketAcceptor();
        acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new CodecFactory((byte) 0)));
        acceptor.setHandler(relay);
        acceptor.bind(new InetSocketAddress(port));
        return acceptor.getLocalAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8006);
        System.out.println("Camera relay listening on localhost:" + port);
    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        byte[] body = (byte[]) message;
        if (body.length > 4 && "DMCT".equals(new String(body, 0, 4, "ISO-8859-1"))) {
            // media packets; the controls (pause, speed, ...) change nothing in a live stream
            if (body[4] == 1) {
                mediaLogin(session, new String(body, 25, 30, "ISO-8859-1").trim());
            }
            return;
        }
        Map request = MessageParser.parse(new String(body, "GB2312"));
        String command = (String) request.get("commandname");
        InetSocketAddress local = (InetSocketAddress) session.getLocalAddress();
        HashMap<String, String> reply = new HashMap<String, String>();
        reply.put("commandname", command);
        reply.put("commandid", (String) request.get("commandid"));
        if ("1001".equals(command)) {
            reply.put("result", "1");
            reply.put("ip", local.getAddress().getHostAddress());
            reply.put("port", String.valueOf(local.getPort()));
            reply.put("msg", "");
        } else if ("2003".equals(command)) {
            String cameraId = (String) request.get("cameraid");
            String[] camera = cameras.get(cameraId);
            boolean valid = camera != null && camera[0].equals(request.get("username"))
                    && PasswordEncoder.encode(camera[1]).equals(request.get("password"));
            reply.put("result", valid ? "1" : "0");
            if (valid) {
                loggedIn.add(cameraId);
                reply.put("serverip", local.getAddress().getHostAddress());
                reply.put("serverport", String.valueOf(local.getPort()));
            }
        } else {
            return;
        }
        session.write(MessageParser.toMessage(reply).replace("UTF-8", "GB2312").getBytes("GB2312"));
    }

    private void mediaLogin(final IoSession session, String cameraId) {
        boolean valid = loggedIn.contains(cameraId);
        // the acknowledgement RelayClient waits for: status 1 logged in, 4 refused
        session.write(ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN)
                .put("DMCT".getBytes()).put((byte) 2).putInt(valid ? 1 : 4).array());
        if (!valid) {
            return;
        }
        Thread sender = new Thread("relay-frames") {
            @Override
            public void run() {
                for (int i = 0; session.isConnected(); i++) {
                    byte[] frame = frames.get(i % frames.size()).clone();
                    // the frame's timestamp (ms), which the client plays it by
                    ByteBuffer.wrap(frame, 4, 4).order(ByteOrder.LITTLE_ENDIAN).putInt(i * FRAME_MILLIS);
                    session.write(frame);
                    try {
                        Thread.sleep(FRAME_MILLIS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        sender.setDaemon(true);
        sender.start();
    }
}
