package cc.kind.child.animation2;

import com.nineoldandroids.animation.TypeEvaluator;

import java.util.ArrayList;

/**
 * a easing method which convert a time to a value and notify the result to all the listeners.
 */
public abstract class EasingMethod implements TypeEvaluator<Number> {

    /**
     * Listeners are called in the order added, and duplicates are kept, so a listener added twice
     * is notified twice.
     */
    private ArrayList<Listener> listeners;
    protected float duration;

    public EasingMethod(float duration) {
        this.listeners = new ArrayList<Listener>();
        this.duration = duration;
    }

    public interface Listener {
        /**
         * An update happened.
         *
         * @param time      The time when base on 0 value.
         * @param value     The current value.
         * @param beginVal  The begin value which start base on.
         * @param changeVal The change value from begin value.
         * @param duration  The whole duration value of easing.
         */
        void onUpdate(float time, float value, float beginVal, float changeVal, float duration);
    }

    /**
     * Add a listener to observe the easing's update.
     *
     * @param listener The listener.
     */
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * Add some listeners to observe the easing's update.
     *
     * @param listeners the listeners.
     */
    public void addListeners(Listener... listeners) {
        for (Listener listener : listeners) {
            this.listeners.add(listener);
        }
    }

    /**
     * Remove a listener.
     *
     * @param listener The listener
     */
    public void removeListener(Listener listener) {
        // Removes only the first matching entry when the same listener was added more than once.
        this.listeners.remove(listener);
    }

    /**
     * Remove all the listeners.
     */
    public void clearListeners() {
        this.listeners.clear();
    }

    /**
     * Set the new duration of easing
     *
     * @param duration The new duration
     */
    public void setDuration(float duration) {
        // Takes effect from the next evaluation, both for scaling the fraction and for the
        // duration passed on.
        this.duration = duration;
    }

    /**
     * Compute the next value of easing.
     *
     * @param time      The time when base on 0 value.
     * @param beginVal  The begin value which start base on.
     * @param changeVal The change value from begin value.
     * @param duration  The whole duration value of easing.
     * @return The next value.
     */
    public abstract Float computeValue(float time, float beginVal, float changeVal, float duration);

    /**
     * Final so every subclass notifies listeners with the same arguments it computed from. For
     * example, fraction 0.5, duration 1500, start 0 and end 200 give t 750, b 0, c 200 and d 1500.
     */
    @Override
    public final Float evaluate(float fraction, Number startValue, Number endValue) {
        // ObjectAnimation's fraction is from 0 to 1, when in here we change it to a real time based on 0.
        float t = fraction * duration;
        float b = startValue.floatValue();
        float c = endValue.floatValue() - startValue.floatValue();
        float d = duration;
        float value = computeValue(t, b, c, d);

        // Listeners run after the value is computed and before it is returned, on the calling
        // thread.
        for (Listener listener : listeners) {
            listener.onUpdate(t, value, b, c, d);
        }

        return value;
    }
}
