package com.brasator.smartlink.sdk.devices

import com.brasator.smartlink.sdk.model.CmdRspData

import java.util.Date

/**
 * 智能锁屏通讯接口 - 通用支持
 */
interface ILockCmdCom {

    /**
     * 查询锁状态命令
     */
    fun queryLockState(devName: String): ByteArray

    /**
     * 查询锁电量命令
     */
    fun queryLockBattery(devName: String): ByteArray

    /**
     * 发绑锁定命令
     */
    fun sendBindLock(devName: String, lockId: Int, managerId: Int, basecode: Int): ByteArray

    /**
     * 向锁发送解绑命令
     */
    fun sendUnbindLock(devName: String, lockId: Int, managerId: Int, basecode: Int): ByteArray

    /**
     * 开锁命令 - 第一步
     */
    fun sendOpenLockP1(devName: String, basecode: Int): ByteArray

    /**
     * 开锁命令 - 第二步
     */
    fun sendOpenLockP2(devName: String, basecode: Int, randomN: Int): ByteArray

    /**
     * 同步时间命令
     */
    fun syncClock(devName: String, basecode: Int, time: Date): ByteArray

    /**
     * 追加密码
     */
    fun addPincode(devName: String, basecode: Int, pincode: Int, index: Int, startTime: Date, endTime: Date): ByteArray

    /**
     * 删除指定的密码
     */
    fun delPincode(devName: String, basecode: Int, pincode: Int, index: Int): ByteArray

    /**
     * 追加指定索引的卡密码
     */
    fun addRfCard(devName: String, basecode: Int, cardId: Int, index: Int, startTime: Date, endTime: Date): ByteArray

    /**
     * 删除指定的卡密码
     */
    fun delRfCard(devName: String, basecode: Int, cardId: Int, index: Int): ByteArray

    /**
     * 解析智能锁返回数据
     */
    fun parseBytes(devName: String, basecode: Int, data: ByteArray): CmdRspData
}
