package com.brasator.smartlink.sdk.devices

import java.util.Date

/**
 * 智能锁屏通讯接口 - 指纹锁支持
 */
interface ILockCmdFp {
    /**
     * 追加指定索引的指纹密码
     */
    fun addFingerprint(devName: String, basecode: Int, index: Int, startTime: Date, endTime: Date): ByteArray

    /**
     * 删除指定的指纹密码
     */
    fun delFingerprint(devName: String, basecode: Int, index: Int): ByteArray
}
