/*
 * Public entry point, kept as a lazily created singleton. init builds one UpdateChecker from the
 * server list and protocol, and later calls forward to it or to the shared client. Every call does
 * nothing before init. dispatchResult starts the connect-and-login sequence, while requestList and
 * requestPair each run on a new thread.
 */
package app.utility;

import java.util.ArrayList;

import szy.client.CameraClient;

public class ServiceManager
{
	public static final int STATUS_OK = 1;
	public static final int STATUS_NONE = 0;
	public static final int STATUS_ERROR = -1;
	public static final int STATUS_FAIL = -2;
	public static final int STATUS_E = -3;
	public static final int STATUS_F = -4;
	public static final int STATUS_G = -5;
	/**
	 * -6, -7 and -8 match the codes the login threads send to onDetailed.
	 */
	public static final int STATUS_H = -6;
	public static final int STATUS_I = -7;
	public static final int STATUS_J = -8;
	private static ServiceManager instance = null;
	private UpdateChecker handler = null;

	private ServiceManager()
	{
	}

	public static ServiceManager getInstance()
	{
		if (instance == null)
			instance = new ServiceManager();
		return instance;
	}

	public void requestPair(String key, String value)
	{
		if (this.handler != null)
			new Thread(new PairRequestTask(this.handler, key, value)).start();
	}

	public void sendData(String target, String data, int type, int flags)
	{
		if (this.handler != null)
		{
			CameraClient client = AppConfig.getInstance().getTools().getClient();
			// Sends a node-info request for data with the given type.
			client.requestNodeInfo(data, type);
		}
	}

	public void dispatchResult(String appKey, String appSecret, String resultUrl)
	{
		if (this.handler != null)
			this.handler.startCheck(appKey, appSecret, resultUrl);
	}

	public void requestList(ArrayList list)
	{
		if (this.handler != null)
			new Thread(new ListRequestTask(this.handler,list)).start();
	}

	public void setResultListener(ResultListener listener)
	{
		if (this.handler != null)
			this.handler.setListener(listener);
	}

	public void init(String[] serverlist, int protocol, ListListener listListener)
	{
		// A second init is ignored, keeping the first server list and listener.
		if (this.handler == null)
		{
			this.handler = new UpdateChecker(serverlist, protocol);
			this.handler.setListListener(listListener);
		}
	}

	public void release()
	{
		// Stops the heartbeat, sets keep-alive on the client and resets AppConfig; without a prior
		// init only the instance is dropped.
		if (this.handler != null)
		{
			AppConfig.getInstance().getTools().stopHeartbeat();
			AppConfig.getInstance().getTools().getClient().setKeepAlive(true);

			AppConfig.getInstance().reset();
		}
		// The next getInstance makes a new manager with no checker, so init must run again.
		instance = null;
	}
}
