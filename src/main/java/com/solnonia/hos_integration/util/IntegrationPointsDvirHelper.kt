package com.solnonia.hos_integration.util

import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil

/**
 * Inspection (DVIR) data for the integrated host app; the graph builds it from the DVIR form
 * store and the equipment. No caller in this code base reads anything from it yet.
 */
class IntegrationPointsDvirHelper(
    private val dvirFormDbHelper: DvirFormDbHelper,
    private val dvirUtil: DvirUtil,
    private val equipmentUtil: EquipmentUtil
)
