/*
 * Declares the NB-module IMEI query command for NB locks.
 */
package com.brasator.smartlink.sdk.devices

/**
 * 智能锁屏通讯接口 - NB锁支持
 */
interface ILockCmdNb {

    fun queryNbImei(devName: String):ByteArray
}
