package com.brasator.smartlink.sdk.devices

/**
 * 智能锁屏通讯接口
 */
interface ILockCmdA : ILockCmdCom {
    /**
     * 设置管理员密码
     */
    fun changeAdminPincode(devName: String, mac: String, oldPwd: Int, newPwd: Int)
}
