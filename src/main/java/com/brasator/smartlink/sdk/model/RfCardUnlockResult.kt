/*
 * Mutable record of an integer cardId (-1 when omitted), a time and a validity flag.
 */
package com.brasator.smartlink.sdk.model

import java.util.Date

data class RfCardUnlockResult (var cardId: Int = -1, var time: Date, var isValid: Boolean)
