package com.solnonia.datatransfer.transfer

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import com.solnonia.vtlib.model.IUserSession

/**
 * Writes the Canadian inspection PDF of the cycle's dailies (in English and, when chosen, the
 * inspector's language) through the certified-log creator of [util].
 */
internal suspend fun generatePdfLog(
    util: CanDataTransferUtil,
    cycleDriverDailies: List<IDriverDaily>,
    session: IUserSession,
    comment: String?,
    hasVbusConnection: Boolean
): PdfCertifiedLogCreator.PdfGenerationState.GenerationSuccess =
    util.pdfCertifiedLogCreator.generatePdfsForDates(
        dates = cycleDriverDailies.map { it.logDate },
        generationType = PdfCertifiedLogViewModel.GenerationType.CANADA_INSPECTION,
        historyList = session.rHosAlg.hosList,
        userSession = session,
        comment = comment.orEmpty(),
        hasVbusConnection = hasVbusConnection
    )
