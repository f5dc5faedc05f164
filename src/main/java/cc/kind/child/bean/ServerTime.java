/*
 * Pairs two public long values with no accessors or logic; both default to 0.
 */
package cc.kind.child.bean;

/**
 * 包含服务器时间与本地启动时间两个属性
 */
public class ServerTime {
	public long serverTime;
	public long elapsedRealtime;
}
