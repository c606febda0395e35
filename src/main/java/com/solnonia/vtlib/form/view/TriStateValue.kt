package com.solnonia.vtlib.form.view

/** The answer to one inspection point; NEUTRAL is not answered yet. */
enum class TriStateValue { PASSED, DEFECTIVE, NA, NEUTRAL }
