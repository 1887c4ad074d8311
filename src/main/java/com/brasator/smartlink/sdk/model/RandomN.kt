/*
 * Wraps one immutable randomN integer, compared by value as a data class.
 */
package com.brasator.smartlink.sdk.model

data class RandomN(val randomN: Int)
