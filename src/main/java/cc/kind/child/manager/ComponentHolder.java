/*
 * Keeps one AppComponents, created reflectively from the given class by initialize; later calls
 * are ignored, and getComponent stays null if creation fails.
 */
package cc.kind.child.manager;

public class ComponentHolder {
    private static AppComponents mComponent;

    public static void initialize(Class clazz) {
        if (mComponent == null) {
            try {
                mComponent = (AppComponents) clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static AppComponents getComponent() {
        return mComponent;
    }
}
