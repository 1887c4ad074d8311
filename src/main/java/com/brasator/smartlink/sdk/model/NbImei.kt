/*
 * Wraps one immutable imei string, compared by value as a data class.
 */
package com.brasator.smartlink.sdk.model

data class NbImei(val imei: String)
