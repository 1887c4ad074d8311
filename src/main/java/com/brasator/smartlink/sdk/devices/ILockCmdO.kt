package com.brasator.smartlink.sdk.devices

/**
 * 智能锁屏通讯接口
 */
interface ILockCmdO : ILockCmdCom {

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
    fun setLockUnlockState(unlocked: Boolean): ByteArray
    /**
     * 设置锁的消音状态
     */
    fun setLockMuteState(isMuted: Boolean): ByteArray
    /**
     * 查询锁卡槽状态
     */
    fun queryLockSlotState(): ByteArray
    /**
     * 查询锁的打开与关闭状态
     */
    fun queryLockUnlockState(): ByteArray
}
