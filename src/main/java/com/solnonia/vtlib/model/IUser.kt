package com.solnonia.vtlib.model

/** Users sync as the hours-of-service user model. */
typealias IUser = com.solnonia.hos.model.IUser
