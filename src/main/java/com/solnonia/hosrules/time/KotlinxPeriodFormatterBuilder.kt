/*
 * Builds a chain of printers that turn a kotlinx DateTimePeriod's days, hours, minutes and seconds
 * into text with suffixes and separators. Each append call copies the current zero-printing
 * setting and minimum digit count into a new printer and adds it to an ordered list; field
 * printers also take their slot in a table indexed by the field constants. The setting methods
 * must therefore be called before the appends they should affect. toFormatter links every printer
 * to its neighbours through previous and after, which suffix and separator printers read to decide
 * whether to print, then passes a copy of the list to KotlinxPeriodFormatter.
 */
package com.solnonia.hosrules.time

import kotlinx.datetime.DateTimePeriod

/**
 * periodFieldPrinters is the slot table: index = field constant, null = no printer registered.
 * Every field printer holds this same mutable list, so later appends change what earlier printers
 * decide.
 */
class KotlinxPeriodFormatterBuilder(
    private var printZeroSetting: Int = PRINT_ZERO_RARELY_LAST,
    private var minPrintedDigits: Int = 0,
    private val periodPrinters: MutableList<KotlinxPeriodPrinter> = mutableListOf(),
    private val periodFieldPrinters: MutableList<KotlinxPeriodFieldPrinter?> = mutableListOf()
) : PeriodFormatterBuilder {

    companion object {

        private val PRINT_ZERO_RARELY_FIRST = 1

        val PRINT_ZERO_RARELY_LAST = 2

        val PRINT_ZERO_ALWAYS = 4

        private val PRINT_ZERO_NEVER = 5

        /**
         * Field constants double as slot indices; 0 to 2 are never filled by the append methods
         * shown.
         */
        val DAYS = 3

        val HOURS = 4

        val MINUTES = 5

        val SECONDS = 6

        val MILLIS = 7
    }

    interface KotlinxPeriodPrinter {
        fun printTo(result: StringBuilder, period: DateTimePeriod)
        fun willPrint(period: DateTimePeriod): Boolean
        var after: KotlinxPeriodPrinter?
        var previous: KotlinxPeriodPrinter?
    }

    abstract class BaseKotlinxPeriodPrinter : KotlinxPeriodPrinter {
        override var after: KotlinxPeriodPrinter? = null
        override var previous: KotlinxPeriodPrinter? = null
    }

    /**
     * Prints one field of the period, padded with leading zeros and filtered by its own
     * zero-printing setting.
     */
    inner class KotlinxPeriodFieldPrinter(
        private val fieldMinPrintedDigits: Int,
        private val fieldPrintZeroSetting: Int,
        private val fieldType: Int,
        private val periodFieldPrinters: List<KotlinxPeriodFieldPrinter?>
    ) : BaseKotlinxPeriodPrinter() {

        override fun printTo(stringBuilder: StringBuilder, period: DateTimePeriod) {
            if (willPrint(period)) {
                val fieldValue = getFieldValue(period)
                // The length comes from the decimal text, so a minus sign counts as a digit.
                val digits = fieldValue.toString().length
                // With 2 minimum digits, 5 prints as "05"; 123 prints unchanged.
                if (fieldMinPrintedDigits - digits > 0) {
                    (1..fieldMinPrintedDigits - digits).forEach { _ ->
                        stringBuilder.append("0")
                    }
                }
                stringBuilder.append(fieldValue)
            }
        }

        /**
         * Rarely-last example: hours and minutes are both registered and the period is all zero.
         * For hours, the minutes slot after it is filled, so it gives false. For minutes, the
         * later slots are empty, so it gives true and the output is a single "0". Only the printer
         * that still owns its slot qualifies, so an earlier duplicate append of the same field
         * never prints a zero.
         */
        override fun willPrint(period: DateTimePeriod): Boolean {
            val fieldValue = getFieldValue(period)
            // A field prints when it is non-zero, when zeros always print, or under the
            // rarely-last or rarely-first rule when the whole period is zero and this is the last
            // or first registered field printer.
            return if (fieldValue != 0L) {
                // Field value not 0 - always print
                true
            } else if (fieldValue == 0L && fieldPrintZeroSetting == PRINT_ZERO_ALWAYS) {
                // Field value 0 and Should always print 0
                true
            } else if (fieldValue == 0L &&
                fieldPrintZeroSetting == PRINT_ZERO_RARELY_LAST &&
                isZero(period) &&
                periodFieldPrinters[fieldType] == this
            ) {
                // Field is 0 and Should print last 0 but period is 0
                // Print only if no printer exists for any later field
                periodFieldPrinters
                    .subList(fieldType + 1, MILLIS + 1)
                    .none { it != null }
            } else if (fieldValue == 0L &&
                fieldPrintZeroSetting == PRINT_ZERO_RARELY_FIRST &&
                isZero(period) &&
                periodFieldPrinters[fieldType] == this
            ) {
                // Print only if no printer exists for any earlier field
                periodFieldPrinters
                    .subList(0, fieldType)
                    .none { it != null }
            } else {
                // Reached for zero values under PRINT_ZERO_NEVER and for zero fields not chosen by
                // the rarely rules.
                false
            }
        }

        /**
         * MILLIS and any other type always read as 0, since DateTimePeriod's seconds are read and
         * nanoseconds are not.
         */
        fun getFieldValue(period: DateTimePeriod): Long =
            when (fieldType) {
                DAYS -> period.days.toLong()
                HOURS -> period.hours.toLong()
                MINUTES -> period.minutes.toLong()
                SECONDS -> period.seconds.toLong()
                else -> 0L
            }

        fun isZero(period: DateTimePeriod): Boolean =
            period.days == 0 && period.hours == 0 && period.minutes == 0 && period.seconds == 0
    }

    /**
     * Tied to the printer right before it: prints exactly when that printer prints, and never when
     * it is first in the chain.
     */
    class KotlinxPeriodAffixPrinter(private val affix: String) : BaseKotlinxPeriodPrinter() {

        override fun printTo(result: StringBuilder, period: DateTimePeriod) {
            if (willPrint(period)) {
                result.append(affix)
            }
        }

        override fun willPrint(period: DateTimePeriod): Boolean =
            previous?.willPrint(period) ?: false
    }

    /**
     * Prints only when a printer since the previous separator prints and a later printer prints,
     * so no separator leads, trails or doubles up around a hidden field.
     */
    class KotlinxPeriodSeparatorPrinter(private val affix: String) : BaseKotlinxPeriodPrinter() {

        override fun printTo(stringBuilder: StringBuilder, period: DateTimePeriod) {
            if (willPrint(period)) {
                stringBuilder.append(affix)
            }
        }

        /**
         * Example: the chain is days, " days", ", ", hours, " hours", and days is 0 and not
         * printed. The backward scan asks " days", which defers to the days field, so it finds
         * nothing and no leading ", " appears.
         */
        override fun willPrint(period: DateTimePeriod): Boolean {
            var before = previous
            var beforePrints = false
            // The backward scan stops at the previous separator, so only printers in the current
            // segment count.
            while (before != null && before !is KotlinxPeriodSeparatorPrinter) {
                if (before.willPrint(period)) {
                    beforePrints = true
                    break
                }
                before = before.previous
            }
            if (!beforePrints) {
                return false
            }
            var later = after
            while (later != null) {
                // The forward scan passes over separators and keeps looking until the end of the
                // chain.
                if (later !is KotlinxPeriodSeparatorPrinter && later.willPrint(period)) {
                    return true
                }
                later = later.after
            }

            return false
        }
    }

    /**
     * Picks the singular text only when the preceding field value is exactly 1; 0, 2 and negatives
     * get the plural.
     */
    class KotlinxPeriodPluralAffixPrinter(
        private val affix: String,
        private val pluralAffix: String
    ) : BaseKotlinxPeriodPrinter() {

        override fun printTo(result: StringBuilder, period: DateTimePeriod) {
            if (willPrint(period)) {
                // The cast cannot fail here because willPrint has already confirmed previous is a
                // field printer.
                if ((previous as KotlinxPeriodFieldPrinter).getFieldValue(period) == 1L) {
                    result.append(affix)
                } else {
                    result.append(pluralAffix)
                }
            }
        }

        override fun willPrint(period: DateTimePeriod): Boolean =
            previous?.willPrint(period) == true && previous is KotlinxPeriodFieldPrinter

    }

    /**
     * Fills slots 0 through MILLIS with null so appends can assign by index; this assumes the
     * passed list starts empty.
     */
    init {
        for (i in 0..MILLIS) {
            periodFieldPrinters.add(i, null)
        }
    }

    override fun printZeroAlways(): PeriodFormatterBuilder = apply {
        printZeroSetting = PRINT_ZERO_ALWAYS
    }

    override fun printZeroNever(): PeriodFormatterBuilder = apply {
        printZeroSetting = PRINT_ZERO_NEVER
    }

    override fun printZeroRarelyFirst(): PeriodFormatterBuilder = apply {
        printZeroSetting = PRINT_ZERO_RARELY_FIRST
    }

    override fun printZeroRarelyLast(): PeriodFormatterBuilder = apply {
        printZeroSetting = PRINT_ZERO_RARELY_LAST
    }

    override fun minimumPrintedDigits(minPrintedDigits: Int): PeriodFormatterBuilder = apply {
        this.minPrintedDigits = minPrintedDigits
    }

    /**
     * Appending the same field twice keeps both printers in the output list, but the slot points
     * only to the newer one.
     */
    override fun appendDays(): PeriodFormatterBuilder {
        KotlinxPeriodFieldPrinter(
            minPrintedDigits,
            printZeroSetting,
            DAYS,
            periodFieldPrinters
        ).apply {
            periodFieldPrinters[DAYS] = this
            periodPrinters.add(this)
        }

        return this
    }

    override fun appendHours(): PeriodFormatterBuilder = apply {
        KotlinxPeriodFieldPrinter(
            minPrintedDigits,
            printZeroSetting,
            HOURS,
            periodFieldPrinters
        ).apply {
            periodFieldPrinters[HOURS] = this
            periodPrinters.add(this)
        }
    }

    override fun appendMinutes(): PeriodFormatterBuilder = apply {
        KotlinxPeriodFieldPrinter(
            minPrintedDigits,
            printZeroSetting,
            MINUTES,
            periodFieldPrinters
        ).apply {
            periodFieldPrinters[MINUTES] = this
            periodPrinters.add(this)
        }
    }

    override fun appendSeconds(): PeriodFormatterBuilder = apply {
        KotlinxPeriodFieldPrinter(
            minPrintedDigits,
            printZeroSetting,
            SECONDS,
            periodFieldPrinters
        ).apply {
            periodFieldPrinters[SECONDS] = this
            periodPrinters.add(this)
        }
    }

    override fun appendSeparator(separator: String): PeriodFormatterBuilder = apply {
        periodPrinters.add(KotlinxPeriodSeparatorPrinter(separator))
    }

    override fun appendSuffix(suffix: String): PeriodFormatterBuilder = apply {
        periodPrinters.add(KotlinxPeriodAffixPrinter(suffix))
    }

    override fun appendSuffix(suffix: String, pluralText: String): PeriodFormatterBuilder = apply {
        periodPrinters.add(KotlinxPeriodPluralAffixPrinter(suffix, pluralText))
    }

    override fun toFormatter(): PeriodFormatter {
        // nextIndex() after next() is the index of the following printer. The last printer's after
        // is left as it was. The builder keeps the same printer objects, so a later toFormatter
        // relinks them in place.
        val periodPrinterIterator = periodPrinters.listIterator().apply {
            var previousPrinter: KotlinxPeriodPrinter? = null
            while (hasNext()) {
                next().apply printer@{
                    this.previous = previousPrinter
                    if (hasNext()) {
                        val afterPrinter = periodPrinters[nextIndex()]
                        this.after = afterPrinter
                    }
                    previousPrinter = this
                }
            }
        }
        return KotlinxPeriodFormatter(periodPrinters.toList())
    }
}
