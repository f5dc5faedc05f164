/*
 * Holds one lazily built, shared Apache DefaultHttpClient configured for HTTP/1.1 with a pooled
 * connection manager for http and https. Callers get it through getInstance and send requests with
 * the execute overloads, each of which delegates to the client and rethrows any failure wrapped in
 * a plain Exception. closeExpiredConnections trims the pool between uses. shutdown closes every
 * connection and clears the shared instance, so the next getInstance call builds a new client.
 */
package com.alipay.android.app.http;

import android.os.Build;

import java.util.concurrent.TimeUnit;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

/**
 * MSP全局网络通信类
 * 
 */
public final class HttpClientManager {
	/**
	 * Sent as the User-Agent header on every request, because getInstance stores it in the client
	 * parameters.
	 */
	public final static String			USER_AGENT	= "msp";

	/**
	 * Set once in a constructor; getParams, getConnectionManager and every execute overload go
	 * through this client.
	 */
	private final DefaultHttpClient		client;

	/**
	 * Fallback path: DefaultHttpClient creates its own default connection manager from these
	 * parameters. It is used only when building the custom scheme registry throws.
	 */
	private HttpClientManager(HttpParams params){
		client = new DefaultHttpClient(params);
	}
	
	/**
	 * Main path: the client shares the pooled manager that getInstance builds.
	 */
	private HttpClientManager(ClientConnectionManager conn, HttpParams params){
		client = new DefaultHttpClient(conn, params);
	}

	/**
	 * Null until the first getInstance call, and null again after shutdown.
	 */
	private static HttpClientManager		instance;

	public static HttpClientManager getInstance() {
		if (instance == null) {
			HttpParams params = new BasicHttpParams();

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpConnectionParams.setStaleCheckingEnabled(params, true);

			// Turns off Expect: 100-continue, so a request body is sent without waiting for the
			// server's interim reply.
			params.setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);

			// The pool holds at most 50 connections in total and 30 per route. A request waiting
			// for a free pooled connection gives up after 1000 ms.
			ConnManagerParams.setMaxTotalConnections(params, 50);
			ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(30));
			ConnManagerParams.setTimeout(params, 1000);

			// Connecting and each socket read may each take up to 20 seconds. The socket buffer is
			// 16 KB.
			HttpConnectionParams.setConnectionTimeout(params, 20000);
			HttpConnectionParams.setSoTimeout(params, 20000);
			HttpConnectionParams.setSocketBufferSize(params, 16 * 1024);

			HttpProtocolParams.setUseExpectContinue(params, false);

			// Redirects are followed automatically, and HTTP authentication is not attempted.
			HttpClientParams.setRedirecting(params, true);
			HttpClientParams.setAuthenticating(params, false);

			HttpProtocolParams.setUserAgent(params, USER_AGENT);
			try {
				SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
				// With the strict verifier, the server's host name must match its certificate
				// under Apache's strict rules, or the TLS handshake fails.
				sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

				Scheme httpsScheme = new Scheme("https", sf, 443);// https
				Scheme httpScheme = new Scheme("http", PlainSocketFactory.getSocketFactory(), 80);// http

				SchemeRegistry schemeRegistry = new SchemeRegistry();
				schemeRegistry.register(httpsScheme);
				schemeRegistry.register(httpScheme);

				// The thread-safe manager pools connections for both schemes, so one client can
				// serve requests from several threads.
				ClientConnectionManager cc = new ThreadSafeClientConnManager(params, schemeRegistry);

				instance = new HttpClientManager(cc, params);
			} catch (Exception ioe) {
				// Logs the error and a "should not reach here" message, then still returns a
				// working client without the custom registry.
				com.alipay.android.app.c.d.a(ioe);
				com.alipay.android.app.c.d.e("不应该执行到的地方");
				instance = new HttpClientManager(params);
			}
		}
		return instance;
	}
	
	/**
	 * 关闭过期链接，SDK 9 及以上同时关闭空闲超过30分钟的链接
	 */
	public void closeExpiredConnections(){
		ClientConnectionManager clientConnectionManager = getConnectionManager();
		if(null != clientConnectionManager)
		{
			// Drops connections the pool has marked expired. On API 9 and above it also drops
			// those idle for 30 minutes or more.
			clientConnectionManager.closeExpiredConnections();
			
			if(Build.VERSION.SDK_INT >= 9){
				clientConnectionManager.closeIdleConnections(30, TimeUnit.MINUTES);
			}
		}
		
	}

	
	/**
	 * 关闭并释放所有链接，包括被池化的链接
	 */
	public void shutdown(){
		// 关闭所有链接
		ClientConnectionManager clientConnectionManager = getConnectionManager();
		if(null != clientConnectionManager)
		{
			// After this the current client cannot send requests. Clearing instance makes the next
			// getInstance call build a fresh one, but callers still holding the old object keep
			// the closed client.
			clientConnectionManager.shutdown();
			instance = null;
		}
	}
	
	public HttpParams getParams() {
		return client.getParams();
	}

	public ClientConnectionManager getConnectionManager() {
		return client.getConnectionManager();
	}

	/**
	 * Each execute overload calls the DefaultHttpClient method with the same arguments. Any
	 * exception it throws becomes the cause of a new plain Exception, so callers must unwrap
	 * getCause to see the original type.
	 */
	public HttpResponse execute(HttpUriRequest request) throws Exception {
		try{
			return client.execute(request);
		}catch(Exception ioe){
			throw new Exception(ioe);
		}
	}

	public HttpResponse execute(HttpUriRequest request, HttpContext context) throws Exception {
		try{
			return client.execute(request, context);	
		} catch(Exception ioe){
			throw new Exception(ioe);
		}
		
	}

	public HttpResponse execute(HttpHost target, HttpRequest request) throws Exception {
		try{
			return client.execute(target, request);
		} catch(Exception ioe){
			throw new Exception(ioe);
		}
	
	}

	public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws Exception {
		try{
			return client.execute(target, request, context);
		} catch(Exception ioe){
			throw new Exception(ioe);
		}

	}

	/**
	 * In the handler variants, the handler turns the response into T, and the client releases the
	 * connection once the handler returns.
	 */
	public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler) throws Exception {
		try{
			return client.execute(request, responseHandler);
		} catch(Exception ioe){
			throw new Exception(ioe);
		}
		
	}

	public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler, HttpContext context) throws Exception {
		try{
			return client.execute(request, responseHandler, context);
		} catch(Exception ioe){
			throw new Exception(ioe);
		}

	}

	public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> responseHandler) throws Exception {
		try{
			return client.execute(target, request, responseHandler);
		} catch(Exception ioe){
			throw new Exception(ioe);
		}
	
	}

	public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> responseHandler, HttpContext context)
			throws Exception {
		try{
			return client.execute(target, request, responseHandler, context);
		} catch(Exception ioe){
			throw new Exception(ioe);
		}

	}
}
