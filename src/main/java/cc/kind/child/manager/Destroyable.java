package cc.kind.child.manager;

/**
 * 可销毁对象接口
 */
public interface Destroyable {
    /**
     * 销毁并清理对象资源
     */
    void onDestroy();
}
