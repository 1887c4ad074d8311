/*
 * Wraps one immutable msgId integer, compared by value as a data class.
 */
package com.brasator.smartlink.sdk.model

data class MsgId(val msgId: Int)
