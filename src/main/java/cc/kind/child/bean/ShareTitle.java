/*
 * Wraps one public string field, null until assigned, in a Serializable class.
 */
package cc.kind.child.bean;

import java.io.Serializable;

public class ShareTitle implements Serializable{
    public String dyanmic_title;
}
