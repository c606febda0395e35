package com.solnonia.vtlib.form.model

/** Where a DVIR stands: still being filled in, or signed off by its inspector. */
enum class DvirStatus { IN_PROGRESS, CERTIFIED }
