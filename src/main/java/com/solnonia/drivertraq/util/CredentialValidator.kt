package com.solnonia.drivertraq.util

/**
 * Checks a driver's credentials. The object graph provides one instance (DefaultCredentialValidator).
 */
interface CredentialValidator
