package com.solnonia.hosrules.time;

import org.jetbrains.annotations.NotNull;

/**
 * Length of time stored as seconds plus nanoseconds; getMillis is the whole length in
 * milliseconds.
 */
public interface Duration extends Comparable<Duration> {
    Companion Companion_2 = Companion.INSTANCE;

    long getMillis();

    long getStandardMinutes();

    long getStandardSeconds();

    long getStandardHours();

    long getStandardDays();

    boolean isEqual(Duration duration);

    boolean isLongerThan(Duration endOfDay);

    boolean isShorterThan(Duration duration);

    Period toPeriod();

    Days toStandardDays();

    @NotNull
    Duration plus(@NotNull Duration duration);

    @NotNull
    Duration minus(@NotNull Duration duration);

    KotlinxDuration castToKotlinx();

    @NotNull
    String serialize();

    final class Companion {
        static final Companion INSTANCE = new Companion();

        private final static Duration ZERO = new KotlinxDuration(0, 0);
        /**
         * Value is 8,640,000,000 ms as written, which is 100 days times 86,400,000 ms.
         */
        private final static Duration MAX_DURATION = new KotlinxDuration(60L * 60 * 100 * 24 * 1000, 0);

        private Companion() {
        }

        public final Duration getZERO() {
            return ZERO;
        }

        public final Duration getMAX_DURATION() {
            return MAX_DURATION;
        }

        /**
         * The factory methods multiply longs with no overflow check, so very large inputs wrap
         * silently.
         */
        public final Duration standardMinutes(long minutes) {
            return new KotlinxDuration(minutes * 60, 0);
        }

        public final Duration standardHours(long hours) {
            return new KotlinxDuration(hours * 60 * 60, 0);
        }

        public final Duration standardDays(long days) {
            return new KotlinxDuration(days * 24 * 60 * 60, 0);
        }

        public final Duration standardSeconds(long seconds) {
            return new KotlinxDuration(seconds, 0);
        }

        public final Duration millis(long millis) {
            // Splits ms into seconds and nanos, for example 1,500 ms gives 1 s and 500,000,000 ns.
            // With negative input both parts are negative.
            return new KotlinxDuration(millis / 1000, (millis % 1000) * 1000000);
        }
    }
}
