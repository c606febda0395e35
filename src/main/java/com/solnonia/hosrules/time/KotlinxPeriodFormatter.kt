/*
 * Formats a Period by running each printer in list order against one shared StringBuilder, so the
 * output is their pieces joined.
 */
package com.solnonia.hosrules.time

class KotlinxPeriodFormatter(private val periodPrinters: List<KotlinxPeriodFormatterBuilder.KotlinxPeriodPrinter>) : PeriodFormatter {

    override fun print(period: Period): String {
        val builder = StringBuilder()
        for (printer in periodPrinters) {
            // With an empty printer list the loop never runs and the result is "".
            printer.printTo(builder, period.castToKotlinx())
        }
        return builder.toString()
    }
}
