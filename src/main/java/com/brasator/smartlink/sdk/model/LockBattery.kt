/*
 * Wraps one mutable integer battery value, compared by value as a data class.
 */
package com.brasator.smartlink.sdk.model

data class LockBattery(var battery: Int)
