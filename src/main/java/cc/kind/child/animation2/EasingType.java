/*
 * Maps each easing constant to an EasingMethod subclass and a default duration, and builds a new
 * instance of that class by reflection on each call.
 */
package cc.kind.child.animation2;

import java.lang.reflect.Constructor;

/**
 * For easy to get the easing methods.
 */
public enum EasingType {

    BounceEaseOut(cc.kind.child.animation.BounceEvaluator.class, 1500);

    EasingType(Class easingClass, int duration) {
        this.easingClass = easingClass;
        this.duration = duration;
    }

    private Class easingClass;
    private int duration;

    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public EasingMethod createEasing(float myduration) {
        EasingMethod result;
        try {
            // The class needs a public constructor taking one float, which receives myduration,
            // not the stored duration. Any reflection failure is rethrown as an Error.
            Constructor constructor = easingClass.getConstructor(float.class);
            result = (EasingMethod) constructor.newInstance(myduration);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Error("Can not init easingMethod instance");
        }

        return result;
    }
}
