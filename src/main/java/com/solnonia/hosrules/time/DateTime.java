package com.solnonia.hosrules.time;

import kotlinx.datetime.Instant;

import org.jetbrains.annotations.NotNull;

/**
 * Wall-clock instant paired with a time zone; getMillis is epoch milliseconds.
 */
public interface DateTime extends Comparable<DateTime> {
    Companion Companion_2 = Companion.INSTANCE;

    long getMillis();

    TimeZone getTimezone();

    DateTime withZone(TimeZone timeZone);

    DateTime withDate(int year, int month, int dayOfMonth);

    DateTime withTime(int hourOfDay, int minuteOfHour, int secondOfMinute, int millisOfSecond);

    DateTime withTime(LocalTime localTime);

    DateTime withTimeAtStartOfDay();

    DateTime toDateTime(TimeZone timeZone);

    DateTime toDateTime();

    LocalDate toLocalDate();

    LocalTime toLocalTime();

    int getYear();

    int getDayOfYear();

    int getDayOfMonth();

    int getMillisOfDay();

    int getHourOfDay();

    int getMinuteOfHour();

    int getMinuteOfDay();

    int getSecondOfMinute();

    int getMonthOfYear();

    boolean isBefore(DateTime other);

    boolean isAfter(DateTime other);

    boolean isEqual(DateTime other);

    /**
     * Takes raw epoch milliseconds, which avoids building a DateTime just to compare.
     */
    boolean isAfter(long millis);

    DateTime plus(long millis);

    DateTime plus(Duration duration);

    DateTime plusDays(int days);

    DateTime plusHours(int hours);

    DateTime plusMillis(int millis);

    DateTime plusSeconds(int seconds);

    DateTime plusMinutes(int minutes);

    DateTime minus(long millis);

    DateTime minus(Duration duration);

    DateTime minusDays(int days);

    DateTime minusMillis(int millis);

    String toString(@NotNull String pattern);

    /**
     * Exposes the underlying kotlinx Instant, which drops the zone.
     */
    Instant castToKotlinx();

    final class Companion {
        static final Companion INSTANCE = new Companion();
        /**
         * Upper bound of 1 January 2500 at midnight, used as an open-ended end marker. The null
         * argument is assumed to be the zone parameter and left to the factory's default.
         */
        private final static KotlinxDateTime MAX_DATE_TIME = KotlinxDateTime.Companion.create(2500, 1, 1, 0, 0, 0, 0, null);

        private Companion() {

        }

        public final KotlinxDateTime getMAX_DATE_TIME() {
            return MAX_DATE_TIME;
        }

        public final DateTime now() {
            return KotlinxDateTime.Companion.now();
        }
    }
}
