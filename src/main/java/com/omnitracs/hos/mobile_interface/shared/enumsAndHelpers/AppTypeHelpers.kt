@file:JvmName("AppTypeHelpers")

package com.omnitracs.hos.mobile_interface.shared.enumsAndHelpers

/** True when the app runs integrated with HOS3. */
fun isHos3(appType: AppType): Boolean = appType.isHos3()
