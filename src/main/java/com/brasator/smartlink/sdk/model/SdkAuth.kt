/*
 * Pairs a reassignable endTime Date with an immutable msg string that defaults to null.
 */
package com.brasator.smartlink.sdk.model

import java.util.Date

data class SdkAuth(var endTime: Date, val msg: String? = null)
