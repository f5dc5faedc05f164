/*
 * Client kinds passed to LoginInfo2.addCommonFields when building messages.
 */
package szy.command;

/**
 * 客户端类型
 * 
 */
public enum ClientType {
    View_CS,

    View_Mater,

    Cap_CS
}
