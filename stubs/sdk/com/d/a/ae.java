// Stand-in for the renamed animation library's TypeEvaluator: a(fraction, start, end).
package com.d.a;

public interface ae<T> {
    T a(float fraction, T startValue, T endValue);
}
