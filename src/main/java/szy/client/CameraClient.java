/*
 * Keeps one connection to the camera service and turns its request/reply traffic into blocking
 * calls. Requests with a sequence number register a semaphore under that number, send GB2312
 * bytes, then wait. onMessage stores each matching reply by its commandid and releases the
 * semaphore registered under it. Login and node commands share the single loginSemaphore instead,
 * and node and camera lists are pushed to the ResultDispatcher. Heartbeat and reconnect replies
 * update lastHeartbeat or release reconnectSemaphore, which HeartbeatThread relies on.
 */
package szy.client;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import com.alvotec.MessageListener;
import com.alvotec.MinaClient;
import com.protocol.parser.MessageParser;
import szy.command.ClientType;
import szy.command.LoginInfo2;
import app.decoder.PasswordEncoder;
import app.utility.AppConfig;
import app.utility.ExtendedSession;
import app.utility.ResultDispatcher;
import app.utility.Session;

public final class CameraClient implements MessageListener {
	/**
	 * 用于完成登陆逻辑的连接客户端
	 */
	private MinaClient connection;

	/**
	 * 用于登陆前同步通信的信号量
	 */
	private Semaphore loginSemaphore;

	/**
	 * 登陆结果
	 */
	private LoginInfo2 loginResult;

	/**
	 * 刷新命令需要刷新节点列表，此变量用于标明是否需要刷新
	 */
	private boolean needsRefresh;

	/**
	 * 消息分发器
	 */
	private ResultDispatcher listener;

	/**
	 * 最后一次心跳时间戳,用于在心跳线程中判断是否超时
	 */
	private long lastHeartbeat;

	/**
	 * Maps a request's sequence number, as a decimal string, to the semaphore its sender blocks
	 * on; every access synchronizes on the map itself.
	 */
	private Map semaphoresById;

	/**
	 * Maps a reply's commandid string to its parsed map; onMessage writes it and the waiting
	 * sender reads it, both under the map's own lock.
	 */
	private Map responsesById;

	/**
	 * Starts with no permits; a 1030 reply with a positive result adds one, which reconnect waits
	 * for.
	 */
	private Semaphore reconnectSemaphore;

	public CameraClient() {
		connection = null;
		needsRefresh = false;
		lastHeartbeat = 0;
		semaphoresById = new HashMap();
		responsesById = new HashMap();
		reconnectSemaphore = new Semaphore(0);
		connection = new MinaClient((byte) 0);
		connection.onIgnoredMessage(this);
		connection.resetIdleTime(60);
		connection.setSessionReuse(false);
		// Registers this instance as the connection's listener so incoming messages reach
		// onMessage.
		connection.setListener(this);
		// Starting the clock now matters: with 0, HeartbeatThread's three-interval check would see
		// a huge gap and disconnect on its first pass.
		lastHeartbeat = System.currentTimeMillis();
	}

	/**
	 * 执行登陆
	 * 
	 * @param user
	 *            用户
	 * @param passwd
	 *            密码
	 * @param devKey
	 *            开发者密钥
	 * @param version
	 *            登陆的版本号
	 * @param timeout
	 *            登陆超时时间，秒
	 * @return 是否在超时前收到登陆回复
	 */
	private boolean sendLogin(String user, String passwd, String devKey,
			String version, long timeout) {
		boolean ret = false; // 结果返回
		try {
			HashMap map = new HashMap();
			map.put("commandname", "1001");
			map.put("devkey", devKey);// 开发者密钥
			map.put("devtype", "4");
			map.put("oem", "244");
			map.put("password", PasswordEncoder.encode(passwd));
			map.put("user", user);// 用户
			map.put("version", version);// 登陆的版本号
			// Passes -1 instead of a counter value; the 1001 reply is recognised in onMessage by
			// its commandname, not through semaphoresById.
			String data = LoginInfo2.addCommonFields(map, ClientType.View_CS,
					-1);
			data = data.replace("UTF-8", "GB2312");// 发送数据并转码"GB2312"
			connection.send(data.getBytes("GB2312"));// 发送消息的一个字节格式
			// 同步登陆
			loginSemaphore = new Semaphore(0);
			// A fresh zero-permit semaphore is installed for this wait; onMessage releases
			// whichever instance is current when a 1001 or 1002 reply arrives, and tryAcquire
			// returns false after timeout seconds.
			ret = loginSemaphore.tryAcquire(timeout, TimeUnit.SECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Sends a 1301 command for one camera and blocks up to 10 seconds for the reply with the same
	 * commandid. It returns that reply's map, or null on timeout or error; the timeout argument
	 * does not change the wait.
	 */
	public final Map setVideoLiveSwitch(String livingId, String videoLiveSwitch,
			long timeout) {
		Map map = null;
		// Each call takes a fresh counter value, and its decimal string (57 becomes "57") is the
		// key in both maps, so the server's commandid must echo it for the wait to end.
		int seq = AppConfig.getInstance().nextCounter();
		try {
			Semaphore semaphore = new Semaphore(0);
			// Registering before sending matters: if a fast reply arrived first, onMessage would
			// find no semaphore and the caller would wait out the full 10 seconds.
			synchronized (semaphoresById) {
				semaphoresById.put((new StringBuilder(String.valueOf(seq)))
						.toString(), semaphore);
			}
			HashMap m = new HashMap();
			m.put("commandname", "1301");
			m.put("cameraid", livingId);
			m.put("videoliveswitch", videoLiveSwitch);
			String d = LoginInfo2.addCommonFields(m, ClientType.View_CS, seq);
			// Rewrites every "UTF-8" in the built text to "GB2312" so any encoding name it carries
			// matches the GB2312 bytes produced next; each request builder in this class repeats
			// this step.
			d = d.replace("UTF-8", "GB2312");
			connection.send(d.getBytes("GB2312"));
			// A true result means onMessage stored the reply before releasing; the read still
			// locks responsesById because other requests share that map.
			if (semaphore.tryAcquire(10L,
					TimeUnit.SECONDS)) {
				synchronized (responsesById) {
					map = (Map) responsesById.get((new StringBuilder(String
							.valueOf(seq))).toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both entries for this sequence number are removed on every exit path: success, timeout
		// or exception.
		synchronized (semaphoresById) {
			semaphoresById.remove((new StringBuilder(String.valueOf(seq)))
					.toString());
		}
		synchronized (responsesById) {
			responsesById.remove((new StringBuilder(String.valueOf(seq)))
					.toString());
		}
		return map;
	}

	/**
	 * Same register-send-wait steps as setVideoLiveSwitch, for a 2003 camera authentication with
	 * the password encoded; it waits 5 seconds, and the timeout argument is not used.
	 */
	public final Map authenticateCamera(String user, String passwd,
			String cameraId, long timeout) {
		Map map = null;
		int seq = AppConfig.getInstance().nextCounter();
		try {
			Semaphore semaphore = new Semaphore(0);
			synchronized (semaphoresById) {
				semaphoresById.put((new StringBuilder(String.valueOf(seq)))
						.toString(), semaphore);
			}
			HashMap m = new HashMap();
			m.put("commandname", "2003");
			m.put("username", user);
			m.put("password", PasswordEncoder.encode(passwd));
			m.put("cameraid", cameraId);
			m.put("devtype", "5");
			String d = LoginInfo2.addCommonFields(m, ClientType.View_CS, seq);
			d = d.replace("UTF-8", "GB2312");
			connection.send(d.getBytes("GB2312"));
			if (semaphore.tryAcquire(5L,
					TimeUnit.SECONDS)) {
				synchronized (responsesById) {
					map = (Map) responsesById.get((new StringBuilder(String
							.valueOf(seq))).toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		synchronized (semaphoresById) {
			semaphoresById.remove((new StringBuilder(String.valueOf(seq)))
					.toString());
		}
		synchronized (responsesById) {
			responsesById.remove((new StringBuilder(String.valueOf(seq)))
					.toString());
		}
		return map;
	}

	/**
	 * Builds the request from the command list through LoginInfo2.buildViewCommand under a fresh
	 * sequence number and waits up to 10 seconds. Any 1301, 1302 or 2003 reply whose commandid
	 * equals that number ends the wait.
	 */
	public final Map sendCommandList(ArrayList commands, long timeout) {
		Map map = null;
		int seq = AppConfig.getInstance().nextCounter();
		try {
			Semaphore semaphore = new Semaphore(0);
			synchronized (semaphoresById) {
				semaphoresById.put((new StringBuilder(String.valueOf(seq)))
						.toString(), semaphore);
			}
			String d = LoginInfo2.buildViewCommand(seq, commands);
			d = d.replace("UTF-8", "GB2312");
			connection.send(d.getBytes("GB2312"));
			if (semaphore.tryAcquire(10L,
					TimeUnit.SECONDS)) {
				synchronized (responsesById) {
					map = (Map) responsesById.get((new StringBuilder(String
							.valueOf(seq))).toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		synchronized (semaphoresById) {
			semaphoresById.remove((new StringBuilder(String.valueOf(seq)))
					.toString());
		}
		synchronized (responsesById) {
			responsesById.remove((new StringBuilder(String.valueOf(seq)))
					.toString());
		}
		return map;
	}

	/**
	 * 执行登陆
	 * 
	 * @param user
	 *            用户
	 * @param passwd
	 *            密码
	 * @param devKey
	 *            开发者密钥
	 * @param version
	 *            登陆的版本号
	 * @param timeout
	 *            未使用，登陆超时固定为8秒
	 * @return 登陆结果，超时为null
	 */
	public final LoginInfo2 login(String user, String passwd, String devKey,
			String version, long timeout) {
		// loginResult is read only when the wait succeeded, so a timeout returns null even if an
		// older result is still stored.
		return sendLogin(user, passwd, devKey, version,
				8L) ? loginResult : null;
	}

	@Override
	public final void onClosed() {
		setKeepAlive(false);
	}

	@Override
	public final void onMessage(Object message) {
		String commandName;
		try {
			// Each message must be a byte array of GB2312 text; another type or a parse failure
			// lands in the catch below, and the message is dropped.
			byte[] buffer = (byte[]) message;
			String text = new String(buffer, "GB2312");
			Map m = MessageParser.parse(text);
			// Messages without a commandname are ignored.
			if (m.containsKey("commandname")) {

				commandName = (String) m.get("commandname");// 取出指令名
				if ("1001".equals(commandName)) {
					// Written before the release so login, which reads it after tryAcquire
					// succeeds, sees the new value.
					loginResult = LoginInfo2.fromLoginMap(m);
					loginSemaphore.release();
				} else if ("1002".equals(commandName)) {
					// A 1002 reply answers sendCommand. It releases loginSemaphore, dispatches
					// copySession results for each node as type 0 with the needsRefresh flag, then
					// clears the flag. With no listener set, nothing is released or dispatched.
					if (listener != null) {
						loginSemaphore.release();
						String cmdid = (String) m.get("commandid");
						LinkedList nodes = LoginInfo2.parseNodes(m);
						LinkedList clones = new LinkedList();
						for (int i = 0; i < nodes.size(); ++i) {
							ExtendedSession info = (ExtendedSession) nodes
									.get(i);
							Session copy = info.copySession();
							clones.add(copy);
						}
						listener.dispatch(0,
								cmdid, clones, needsRefresh);
						needsRefresh = false;
						return;
					}
				} else if ("1003".equals(commandName)) {
					// A 1003 reply dispatches copySession results for each camera as type 1 with
					// refresh false; with no listener set, nothing is cached or dispatched.
					if (listener != null) {
						String cmdid = (String) m.get("commandid");
						LinkedList cameras = LoginInfo2.parseCameras(m);
						LinkedList clones = new LinkedList();// 创建一个session子类型的链表
						ExtendedSession info;
						Session cp;
						for (int i = 0; i < cameras.size(); ++i) {
							info = (ExtendedSession) cameras.get(i);
							cp = info.copySession();
							System.out.println("1:" + cp + "--2:"
									+ cameras.get(i));
							clones.add(cp);
						}
						// cache the camera list and post the copies to the caller
						if (cameras.size() > 0) {
							// The cache receives the parsed originals rather than the copies, and
							// the size check keeps get(0) from failing on an empty list.
							AppConfig.getInstance().putList(
									((ExtendedSession) cameras.get(0)).getName(),
									cameras);
						}
						listener.dispatch(
								1, cmdid,
								clones, false);
					}
				} else if ("1029".equals(commandName)) {
					// HeartbeatThread disconnects when this timestamp falls more than three
					// heartbeat intervals behind.
					lastHeartbeat = System.currentTimeMillis();
				} else if ("1030".equals(commandName)) {
					try {
						// commandName is reused to hold the result text. Only a positive number
						// releases: "1" does, while "0", a negative value or a missing result
						// (parseInt throws on null) leaves reconnect to time out.
						commandName = (String) m.get("result");
						if (Integer.parseInt(commandName) > 0) {
							reconnectSemaphore.release();
							Log.i("1234", "重连成功");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if ("1301".equals(commandName)) {
					// The reply is stored before the semaphore is released, so the woken caller
					// finds it; a commandid with no registered semaphore releases nothing.
					String cmdid = (String) m.get("commandid");
					synchronized (responsesById) {
						responsesById.put(cmdid, m);
					}
					synchronized (semaphoresById) {
						Semaphore semaphore = (Semaphore) semaphoresById
								.get(cmdid);
						if (semaphore != null) {
							semaphore.release();
						}
					}
				} else if ("1302".equals(commandName)) {
					// Same store-then-release handling as 1301.
					String cmdid = (String) m.get("commandid");
					synchronized (responsesById) {
						responsesById.put(cmdid, m);
					}
					synchronized (semaphoresById) {
						Semaphore semaphore = (Semaphore) semaphoresById
								.get(cmdid);
						if (semaphore != null) {
							semaphore.release();
						}
					}
				} else if ("2003".equals(commandName)) {
					// Same store-then-release handling as 1301, answering authenticateCamera.
					String cmdid = (String) m.get("commandid");
					synchronized (responsesById) {
						responsesById.put(cmdid, m);
					}
					synchronized (semaphoresById) {
						Semaphore semaphore = (Semaphore) semaphoresById
								.get(cmdid);
						if (semaphore != null) {
							semaphore.release();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Until a listener is set, 1002 and 1003 replies are not delivered.
	 */
	public final void setListener(ResultDispatcher listener) {
		this.listener = listener;
	}

	/**
	 * 断开与服务器的连接
	 * 
	 * @param disconnect
	 */
	public final void setKeepAlive(boolean disconnect) {
		// Passes the flag straight to disconnect; onClosed, ConnectionManager and HeartbeatThread
		// all call this with false.
		connection.disconnect(disconnect);
	}

	/**
	 * 连接目标服务器
	 * 
	 * @param server
	 *            服务器地址
	 * @param port
	 *            服务器端口
	 * @return 是否成功连接
	 */
	public final boolean connect(String server, int port) {
		return connection.connect(server, port);
	}

	/**
	 * 发送命令
	 * 
	 * @param base64
	 *            命令内容
	 * @param timeout
	 *            未使用，等待时间固定为5秒
	 * @return 是否在超时前收到回复
	 */
	public final boolean sendCommand(String base64, long timeout) {
		boolean ret = false;
		// Set before sending so the 1002 reply that follows is dispatched with refresh true;
		// onMessage clears it after dispatching.
		needsRefresh = true;
		try {
			// build the command with a unique command id
			String data = LoginInfo2.buildNodeCommand(base64, AppConfig
					.getInstance().nextCounter());
			// post the command to server
			data = data.replace("UTF-8", "GB2312");
			connection.send(data.getBytes("GB2312"));
			// Shares loginSemaphore with login; a 1002 reply releases it.
			loginSemaphore = new Semaphore(0);
			// wait for server to return result
			ret = loginSemaphore.tryAcquire(
					5L, TimeUnit.SECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public final void setLastHeartbeat(long lastHeartbeat) {
		this.lastHeartbeat = lastHeartbeat;
	}

	public final boolean isConnected() {
		return connection.isConnected();
	}

	/**
	 * Sends a 1030 reconnect with the encoded password under "key" and waits 8 seconds on
	 * reconnectSemaphore; the timeout argument is not used. It returns true only if a reply with a
	 * positive result arrived in time.
	 */
	public final boolean reconnect(String user, String passwd, String devKey,
			String oem, String version, long timeout) {
		HashMap map;
		boolean ret = false;
		try {
			map = new HashMap();
			map.put("commandname", "1030");// '重连'的指令
			map.put("devkey", devKey);
			map.put("devtype", "4");
			map.put("oem", oem);
			map.put("key", PasswordEncoder.encode(passwd));
			map.put("user", user);// 用户名
			map.put("version", version);
			String d = LoginInfo2.addCommonFields(map, ClientType.View_CS, -1);
			d = d.replace("UTF-8", "GB2312");
			connection.send(d.getBytes("GB2312"));
			ret = reconnectSemaphore.tryAcquire(
					8L, TimeUnit.SECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Sends without waiting; results arrive later through onMessage and the dispatcher. Only the
	 * sign of limit matters: 0 or less sends buildNodeCommand for nodeId, anything above sends a
	 * 1003 request with the device id as userid, and limit itself is never sent.
	 */
	public final void requestNodeInfo(String nodeId, int limit) {
		try {
			String d;
			if (limit <= 0) {
				d = LoginInfo2.buildNodeCommand(nodeId,
						AppConfig.getInstance().nextCounter());
			} else {
				int counter = AppConfig.getInstance().nextCounter();
				HashMap m = new HashMap();
				m.put("commandname", "1003");
				m.put("userid", AppConfig.getInstance().getDeviceId());
				m.put("nodeid", nodeId);// 节点id
				d = LoginInfo2.addCommonFields(m, ClientType.View_CS, counter);
			}
			d = d.replace("UTF-8", "GB2312");
			connection.send(d.getBytes("GB2312"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a 1029 without a sequence number and does not wait; the reply only updates
	 * lastHeartbeat in onMessage.
	 */
	public final void sendHeartbeat() {
		HashMap map = new HashMap();
		map.put("commandname", "1029");

		String data = LoginInfo2.addCommonFields(map, ClientType.View_CS, -1);
		data = data.replace("UTF-8", "GB2312");
		try {
			connection.send(data.getBytes("GB2312"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final long getLastHeartbeat() {
		return lastHeartbeat;
	}
}
