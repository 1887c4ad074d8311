/*
 * Declares the smart-lock command set as one interface. Most methods take a device name and return
 * a ByteArray command frame. Initialisation, offline pincode generation and response parsing
 * return CmdRspData instead. Binding, unlocking, login, clock and credential commands also take a
 * basecode, and parseBytes takes the same basecode along with the received bytes. Unlocking and
 * login are each split into two calls, and the second call takes an extra randomN value. Pincode,
 * card and fingerprint entries carry a slot index, and the add calls also take a start and end
 * Date.
 */
package com.brasator.smartlink.sdk

import android.content.Context

import com.brasator.smartlink.sdk.model.CmdRspData

import java.util.Date

/**
 *智能锁屏通讯接口
 */
interface ILockCmd {
    /**
     * Integer status codes kept in the companion. Zero and positive values report failure, success
     * or a prompt to present a card or finger. Negative values name specific errors such as
     * timeout, cancellation or an out-of-range pincode, time or index.
     */
    companion object{
        val MSG_OPERATION_FAIL: Int = 0
        val MSG_OPERATION_SUCC: Int = 1
        val MSG_READY_TO_SWIPE_CARD: Int = 2
        val MSG_READY_TO_PRESS_FINGER: Int = 3
        val MSG_ACTION_PRESS_FINGER: Int = 4
        val MSG_ACTION_LEAVE_FINGER: Int = 5
        val MSG_ERROR_LOGIN_STATE_OFF: Int = -1
        val MSG_ERROR_WAIT_TIMEOUT: Int = -2
        val MSG_ERROR_OPERATION_CANCEL: Int = -3
        val MSG_ERROR_PINCODE_OUT_OF_RANGE: Int = -4
        val MSG_ERROR_TIME_INVALID: Int = -5
        /**
         * Error codes run from -1 to -6 without gaps, so another error code would continue at -7.
         */
        val MSG_ERROR_INDEX_INVALID: Int = -6
    }


    /**
     * 运行环境初始化
     */
    fun intSdk(ctx: Context, appId: String, appKey: String): CmdRspData

    /**
     *查询锁状态
     */
    fun queryLockState(devName: String): ByteArray

    /**
     *查询锁电量
     */
    fun queryLockBattery(devName: String): ByteArray

    /**
     * 发绑锁定命令
     */
    fun sendBindLock(devName: String, lockId: Int, managerId: Int, basecode: Int): ByteArray

    /**
     * 发送解绑命令
     */
    fun sendUnbindLock(devName: String, lockId: Int, managerId: Int, basecode: Int): ByteArray

    /**
     * 向锁发送开锁第一段数据
     */
    fun sendOpenLockP1(devName: String, basecode: Int): ByteArray

    /**
     * 向锁发送开锁第二段数据
     */
    fun sendOpenLockP2(devName: String, basecode: Int, randomN: Int): ByteArray

    /**
     * 发送同步时间的命令
     */
    fun syncClock(devName: String, basecode: Int, time: Date): ByteArray

    /**
     * 追加指定索引的密码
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
     * 智能锁解析响应数据包
     */
    fun parseBytes(devName: String, basecode: Int, data: ByteArray): CmdRspData

    /**
     * 生成离线密码
     */
    fun genOfflinePincode(devName: String, lockMac: String, basecode: Int, pwdType: Int, startTime: Date, endTime: Date): CmdRspData

    /**
     * 查询NB模块IMEI
     */
    fun queryNbImei(devName: String): ByteArray

    /**
     * 追加指定索引的指纹密码
     */
    fun addFingerprint(devName: String, basecode: Int, index: Int, startTime: Date, endTime: Date): ByteArray

    /**
     * 删除指定的指纹密码
     */
    fun delFingerprint(devName: String, basecode: Int, index: Int): ByteArray

    /**
     * 登录第一步
     */
    fun login1(devName: String, basecode: Int): ByteArray

    /**
     * 登录第二步
     */
    fun login2(devName: String, basecode: Int, randomN: Int): ByteArray

    /**
     * 设置管理员密码
     */
    fun changeAdminPincode(devName: String, mac: String, oldPwd: Int, newPwd: Int): ByteArray

    /**
     * 设置锁打开或关闭
     */
    fun setLockUnlockState(devName: String, unlocked: Boolean): ByteArray

    /**
     * 设置锁的消音状态
     */
    fun setLockMuteState(devName: String, isMuted: Boolean): ByteArray

    /**
     * 查询锁卡槽状态
     */
    fun queryLockSlotState(devName: String): ByteArray

    /**
     * 查询锁的打开与关闭状态
     */
    fun queryLockUnlockState(devName: String): ByteArray

}
