/*
 * Supplies a stateless singleton Comparator for IDriverHistory entries. compare casts both
 * arguments and passes them to a static ordering function in AlgExtensionsKt. The reversing and
 * chaining methods pass this comparator to j$.util.Comparator$_CC helpers, which build the
 * combined comparators.
 */
package com.solnonia.hos.util;

import com.solnonia.hos.model.IDriverHistory;

import j$.util.Comparator$_CC;
import j$.util.function.Function;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Comparator;

public final class _$$Lambda$AlgExtensionsKt$8EB0Dcm7yf9W8BSkTx1iMSKUvQY implements Comparator {
    /**
     * Holds no state, so one shared instance can be reused for every sort.
     */
    public static final _$$Lambda$AlgExtensionsKt$8EB0Dcm7yf9W8BSkTx1iMSKUvQY INSTANCE = new _$$Lambda$AlgExtensionsKt$8EB0Dcm7yf9W8BSkTx1iMSKUvQY();

    private _$$Lambda$AlgExtensionsKt$8EB0Dcm7yf9W8BSkTx1iMSKUvQY() {
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // Both casts are unchecked, so any argument that is not an IDriverHistory throws
        // ClassCastException before the ordering function runs.
        return AlgExtensionsKt._lambda$8EB0Dcm7yf9W8BSkTx1iMSKUvQY((IDriverHistory) obj, (IDriverHistory) obj2);
    }

    @Override // java.util.Comparator
    public Comparator reversed() {
        return Comparator$_CC.$default$reversed(this);
    }

    /**
     * The key function's order decides only pairs for which this comparator's compare returns 0.
     */
    public Comparator thenComparing(Function function) {
        return Comparator$_CC.$default$thenComparing(this, function);
    }

    public Comparator thenComparing(Function function, Comparator comparator) {
        return Comparator$_CC.$default$thenComparing(this, function, comparator);
    }

    @Override // java.util.Comparator
    public Comparator thenComparing(Comparator comparator) {
        return Comparator$_CC.$default$thenComparing(this, comparator);
    }

    public Comparator thenComparingDouble(ToDoubleFunction toDoubleFunction) {
        return Comparator$_CC.$default$thenComparingDouble(this, toDoubleFunction);
    }

    public Comparator thenComparingInt(ToIntFunction toIntFunction) {
        return Comparator$_CC.$default$thenComparingInt(this, toIntFunction);
    }

    public Comparator thenComparingLong(ToLongFunction toLongFunction) {
        return Comparator$_CC.$default$thenComparingLong(this, toLongFunction);
    }
}
