/*
 * Holds one content provider authority string as a public constant.
 */
package com.solnonia.vtlib.provider;

public class VtProviderAuthority {

    public static final String CONTENT_AUTHORITY = "com.cyntrxeld.provider.v1";

}
