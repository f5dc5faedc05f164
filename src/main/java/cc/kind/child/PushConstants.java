/*
 * Holds one permission name as a string constant in a nested class.
 */
package cc.kind.child;

public final class PushConstants {
    public static final class Permission {
        public static final String messagePermission = "cc.kind.child.permission.JPUSH_MESSAGE";
    }
}
