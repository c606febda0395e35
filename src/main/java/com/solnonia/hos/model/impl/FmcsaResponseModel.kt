package com.solnonia.hos.model.impl

/**
 * Answer of the FMCSA submit endpoint; callers only check that one was parsed.
 */
class FmcsaResponseModel
