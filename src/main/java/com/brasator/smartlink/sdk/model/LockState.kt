/*
 * Immutable pair of a boolean and an optional mac string that defaults to null.
 */
package com.brasator.smartlink.sdk.model

data class LockState(val bool: Boolean, val mac: String? = null)
