/*
 * Wraps one immutable integer password; being an Int, it keeps no leading zeros.
 */
package com.brasator.smartlink.sdk.model

data class OfflinePincode(val password: Int)
