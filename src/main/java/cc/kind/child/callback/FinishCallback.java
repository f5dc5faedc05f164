package cc.kind.child.callback;

/**
 * The type of CYApplication.appConfig, which nothing sets or calls yet.
 */
public interface FinishCallback {
}
