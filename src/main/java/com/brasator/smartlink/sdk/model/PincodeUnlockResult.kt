/*
 * Mutable record of an integer pincode (-1 when omitted), a time and a validity flag.
 */
package com.brasator.smartlink.sdk.model

import java.util.Date

data class PincodeUnlockResult (var pincode: Int = -1, var time: Date, var isValid: Boolean)
