package com.solnonia.hos.model.impl

/**
 * Answer of the FMCSA ping endpoint; callers only check that one was parsed.
 */
class FmcsaPingResponseModel
