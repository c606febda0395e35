package com.solnonia.vtlib.util

/**
 * The buttons the account puts on the integrated dashboard and on its driver options screen. A
 * view's tag names its button.
 */
class HosConfiguredButtons(
    val mainDashboardButtons: ButtonList = ButtonList(HosButton.entries.map { ConfiguredButton(it.name, it) }),
    val driverOptionButtons: ButtonList = ButtonList(HosButton.entries.map { ConfiguredButton(it.name, it) })
) {
    // By default each list holds every entry in declaration order, tagged with its own name, so a
    // new entry appears on both screens.
    enum class HosButton { MANAGE_CODRIVER, ADDITIONAL_HOURS, LOGS, OPTIONS }

    class ConfiguredButton(val tag: String, val hosButton: HosButton)

    // Tags match exactly and case-sensitively; when two buttons share a tag, the first in list
    // order wins.
    class ButtonList(val buttons: List<ConfiguredButton>) {
        /** The button whose view carries [tag]; null when none does. */
        fun getButton(tag: String): ConfiguredButton? = buttons.firstOrNull { it.tag == tag }
    }
}
