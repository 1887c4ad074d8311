/*
 * Routes each lock command to one of several per-model command libraries, picking the library by
 * the prefix of the device name, and gates offline pin-code generation behind a server check. Most
 * methods are a when-chain of startsWith tests. WSL_U, WSL_N, WSL_O, WSL_F, WSL_C and WSL_D each
 * pick their own library, and WSL_M shares the WSL_N one. Other names either fall through to
 * wslUtilA or raise NoSuchMethodError when the command has no fallback. Builders return raw
 * ByteArray frames, while replies go through parseBytes with the same device name so the matching
 * library decodes them. intSdk must succeed before genOfflinePincode works, because it is the only
 * code here that sets isSdkInit to true.
 */
package com.brasator.smartlink.sdk

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.brasator.smartlink.sdk.devices.WslUtilA
import com.brasator.smartlink.sdk.devices.WslUtilC
import com.brasator.smartlink.sdk.devices.WslUtilD
import com.brasator.smartlink.sdk.devices.WslUtilF
import com.brasator.smartlink.sdk.devices.WslUtilN
import com.brasator.smartlink.sdk.devices.WslUtilO
import com.brasator.smartlink.sdk.devices.WslUtilU
import com.brasator.smartlink.sdk.model.CmdRspData
import com.brasator.smartlink.sdk.model.OfflinePincode
import com.brasator.smartlink.sdk.model.SdkAuth
import com.brasator.smartlink.sdk.utils.CreatePassword
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.PrintStream
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.Semaphore

/**
 * *********************************************************
 * 命令生成管理类，根据设备名前缀选择对应锁型号的命令库
 * 说明 device name wsl_xxx
 * xxx表示特征
 * *********************************************************
 */
class LockCmdManager : ILockCmd {

    /**
     * Each library is built on first access through Kotlin's lazy delegate, which synchronizes the
     * first initialization by default. Concurrent first calls therefore still share a single
     * instance, which is reused for every later command of that model, and models never used are
     * never built.
     */
    val wslUtilO: WslUtilO by lazy {
        WslUtilO()
    }

    val wslUtilN: WslUtilN by lazy {
        WslUtilN()
    }
    val wslUtilU: WslUtilU by lazy {
        WslUtilU()
    }

    val wslUtilF: WslUtilF by lazy {
        WslUtilF()
    }

    val wslUtilC: WslUtilC by lazy {
        WslUtilC()
    }

    val wslUtilD: WslUtilD by lazy {
        WslUtilD()
    }
    /**
     * Receives every name that matches none of the listed prefixes, in the methods whose else
     * branch calls it. That includes names whose prefix differs only in letter case, because
     * startsWith here is case-sensitive.
     */
    val wslUtilA: WslUtilA by lazy {
        WslUtilA()
    }


    /**
     * Starts false and is set to true only inside intSdk, after the server body reports code 200.
     * Nothing in this class sets it back to false, so a later failed intSdk call leaves an earlier
     * success in place. genOfflinePincode reads it on every call.
     */
    var isSdkInit = false

    /**
     * SDK 服务器地址：intSdk posts to "$serverAddress/weapp/checkApp".
     */
    var serverAddress = "https://sdk-server.example"

    /**
     * Decodes a reply frame by handing it, with basecode, to the library chosen by the name
     * prefix. The tested prefixes are all five characters long and mutually exclusive, so branch
     * order does not change the result. For example "WSL_M01" reaches wslUtilN, while "WSL_X01"
     * and "wsl_u01" both reach wslUtilA.
     */
    override fun parseBytes(devName: String, basecode: Int, data: ByteArray): CmdRspData {
        return when {
            devName.startsWith("WSL_U") -> {
                wslUtilU.parseBytes(devName, basecode, data)
            }
            devName.startsWith("WSL_N") -> {
                wslUtilN.parseBytes(devName, basecode, data)
            }
            // WSL_M names share the WSL_N library here. Every other method that lists WSL_M routes
            // it the same way, so the two families always use one command set.
            devName.startsWith("WSL_M") -> {
                wslUtilN.parseBytes(devName, basecode, data)
            }
            devName.startsWith("WSL_O") -> {
                wslUtilO.parseBytes(devName, basecode, data)
            }
            devName.startsWith("WSL_F") -> {
                wslUtilF.parseBytes(devName, basecode, data)
            }
            devName.startsWith("WSL_C") -> {
                wslUtilC.parseBytes(devName, basecode, data)
            }
            devName.startsWith("WSL_D") -> {
                wslUtilD.parseBytes(devName, basecode, data)
            }
            else -> {
                // Unknown prefixes are decoded by wslUtilA instead of raising an error, so no
                // device name fails at the routing step of this method.
                wslUtilA.parseBytes(devName, basecode, data)
            }
        }
    }

    /**
     * 向服务器校验 appId/appKey，阻塞等待校验结果
     */
    override fun intSdk(ctx: Context, appId: String, appKey: String): CmdRspData {
        Log.e("[intSdk]", "start")
        // Starts as the failure result for a package mismatch. The worker thread later overwrites
        // code and data on this same object, so the caller always receives this one instance,
        // whichever path ran.
        val rsp = CmdRspData("", "initSdk", 404, "package name invalid!")
        // appId must equal the calling app's package name exactly, compared with TextUtils.equals.
        // On a mismatch the call returns 404 at once and no thread or network request is started.
        if (!TextUtils.equals(ctx.applicationInfo.packageName, appId))
            return rsp

        // With zero permits, acquire below blocks until the worker releases once, which turns the
        // background request into a blocking call. The release-then-acquire pair also makes the
        // worker's writes to rsp and isSdkInit visible to the caller.
        val semaphore = Semaphore(0, true)
        val thread = Thread(
            Runnable {
                // The endpoint is built from serverAddress at run time, so changing that property
                // before calling intSdk redirects the check.
                val pathString = "$serverAddress/weapp/checkApp"
                try {
                    val url = URL(pathString)
                    // A malformed serverAddress fails in the URL constructor, and a scheme that
                    // does not yield an HttpURLConnection fails this cast. Both end in the catch
                    // block as code 500.
                    val urlConnection = url.openConnection() as HttpURLConnection

                    urlConnection.requestMethod = "POST"
                    urlConnection.doInput = true
                    urlConnection.doOutput = true
                    urlConnection.useCaches = false
                    // The body is sent as JSON with UTF-8 declared, matching the string that
                    // JSONObject produces below.
                    urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
                    urlConnection.connect()

                    val printStream = PrintStream(urlConnection.outputStream)
                    // The request body is a flat JSON object with exactly two string fields, appId
                    // and appKey, in that order.
                    val submitData = JSONObject().put("appId", appId).put("appKey", appKey).toString()
                    printStream.print(submitData)

                    // Any HTTP status other than 200 is reported as code 500 with "server not
                    // found!", whatever the real status was.
                    if (urlConnection.responseCode == 200) {
                        val buffReader = BufferedReader(InputStreamReader(urlConnection.inputStream, "utf-8"))
                        val sb = StringBuilder()
                        // Lines are joined without separators, which leaves JSON text intact. Each
                        // line is also logged at error level before the whole body is parsed.
                        buffReader.forEachLine { sb.append(it);Log.e("[intSdk]",it) }
                        Log.d("[intSdk]", sb.toString())

                        // An HTTP 200 alone is not success. The JSON body carries its own code
                        // field, and only a body code of 200 marks the SDK as initialized.
                        val jsonObj = JSONObject(sb.toString())
                        // The pattern expects year-month-day, a literal T, the time with
                        // milliseconds, and a trailing Z. The Z is quoted, so it is matched as
                        // plain text, and the time is read in the formatter's default time zone.
                        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                        // A missing code key makes JSONObject.get throw, and a non-Int value fails
                        // the cast. Either case lands in the catch block as 500 with the exception
                        // text.
                        if (jsonObj["code"] as Int == 200) {
                            isSdkInit = true
                            rsp.code = 200
                            // On success, data must be an object holding endTime and msg. The
                            // parsed end time and the message become an SdkAuth. A missing data
                            // object or an unparseable endTime throws and is reported as 500, but
                            // isSdkInit has already been set to true by then.
                            rsp.data = SdkAuth(format.parse((jsonObj["data"] as JSONObject)["endTime"] as String?), (jsonObj["data"] as JSONObject)["msg"] as String?)
                        } else {
                            // A rejection from the server passes through the server's own code and
                            // msg value unchanged, instead of mapping them to 404 or 500.
                            rsp.code = jsonObj["code"] as Int
                            rsp.data = jsonObj["msg"]
                        }
                    } else {
                        rsp.code = 500
                        rsp.data = "server not found!"
                    }
                } catch (e: Exception) {
                    // Network errors, JSON errors and failed casts all end here as code 500, with
                    // the exception's text as data.
                    rsp.code = 500
                    rsp.data = e.toString()
                    Log.e("[intSdk]", e.toString())
                } finally {
                    // Released in finally so the waiting caller wakes on every path, including
                    // exceptions. Without it, acquire would block the caller forever after any
                    // failure.
                    semaphore.release()
                }
            })
        thread.start()
        // Blocks the calling thread until the worker finishes. There is no timeout here, so the
        // wait lasts as long as the connection takes.
        semaphore.acquire()
        return rsp
    }

    /**
     * Generates an offline pin code locally, with no device traffic, once intSdk has succeeded.
     * The result comes from CreatePassword.Encryption, fed with the formatted endTime, basecode
     * and pwdType.
     */
    override fun genOfflinePincode(devName: String, lockMac: String, basecode: Int, pwdType: Int, startTime: Date, endTime: Date): CmdRspData {
        Log.e("[genOfflinePincode]", "start")
        // Returned as-is, with 404 and "sdk not init!", when isSdkInit is false. The action label
        // stays "initSdk" in both the failure and the success result.
        val rsp = CmdRspData("", "initSdk", 404, "sdk not init!")
        if (!isSdkInit)
            return rsp

        // endTime is rendered as ten digits, two each for year, month, day, hour and minute, in
        // the default time zone. Seconds are dropped, so two end times in the same minute give the
        // same input, and the same instant can format differently on devices in different zones.
        val sdf = SimpleDateFormat("yyMMddHHmm")
        // basecode goes in as its decimal string, so 123456 becomes "123456", together with the
        // ten-digit time and pwdType.
        val pinCode = CreatePassword.Encryption(sdf.format(endTime), basecode.toString(), pwdType)

        rsp.code = 200
        // The generated code is stored as an Int inside OfflinePincode, and the result code
        // becomes 200.
        rsp.data = OfflinePincode(pinCode.toInt())
        return rsp
    }

    /**
     * Builds the state query frame from the device name alone, which is also passed through to the
     * chosen library. Every family is routed, and unknown names go to wslUtilA.
     */
    override fun queryLockState(devName: String): ByteArray {
        return when {
            devName.startsWith("WSL_U") -> {
                wslUtilU.queryLockState(devName)
            }
            devName.startsWith("WSL_N") -> {
                wslUtilN.queryLockState(devName)
            }
            devName.startsWith("WSL_M") -> {
                wslUtilN.queryLockState(devName)
            }
            devName.startsWith("WSL_O") -> {
                wslUtilO.queryLockState(devName)
            }
            devName.startsWith("WSL_F") -> {
                wslUtilF.queryLockState(devName)
            }
            devName.startsWith("WSL_C") -> {
                wslUtilC.queryLockState(devName)
            }
            devName.startsWith("WSL_D") -> {
                wslUtilD.queryLockState(devName)
            }
            else -> {
                wslUtilA.queryLockState(devName)
            }
        }
    }

    /**
     * Routing is identical to queryLockState, and only the library method differs. Adding a model
     * family means adding a branch to each of these chains separately.
     */
    override fun queryLockBattery(devName: String): ByteArray {
        return when {
            devName.startsWith("WSL_U") -> {
                wslUtilU.queryLockBattery(devName)
            }
            devName.startsWith("WSL_N") -> {
                wslUtilN.queryLockBattery(devName)
            }
            devName.startsWith("WSL_M") -> {
                wslUtilN.queryLockBattery(devName)
            }
            devName.startsWith("WSL_O") -> {
                wslUtilO.queryLockBattery(devName)
            }
            devName.startsWith("WSL_F") -> {
                wslUtilF.queryLockBattery(devName)
            }
            devName.startsWith("WSL_C") -> {
                wslUtilC.queryLockBattery(devName)
            }
            devName.startsWith("WSL_D") -> {
                wslUtilD.queryLockBattery(devName)
            }
            else -> {
                wslUtilA.queryLockBattery(devName)
            }
        }
    }

    /**
     * Only the N, M, C and D families have a branch here. U, O, F and unknown names all reach the
     * else branch.
     */
    override fun queryNbImei(devName: String): ByteArray {
        return when {
            devName.startsWith("WSL_N") -> {
                wslUtilN.queryNbImei(devName)
            }
            devName.startsWith("WSL_M") -> {
                wslUtilN.queryNbImei(devName)
            }
            devName.startsWith("WSL_C") -> {
                wslUtilC.queryNbImei(devName)
            }
            devName.startsWith("WSL_D") -> {
                wslUtilD.queryNbImei(devName)
            }
            else -> {
                // NoSuchMethodError is an Error, not an Exception, so catch (e: Exception) around
                // a call will not stop it. Callers have to check the family first or catch
                // Throwable.
                throw NoSuchMethodError()
            }
        }
    }

    /**
     * lockId, managerId and basecode are forwarded unchanged. Every family, including the wslUtilA
     * fallback, has a branch.
     */
    override fun sendBindLock(devName: String, lockId: Int, managerId: Int, basecode: Int): ByteArray {
        return when {
            devName.startsWith("WSL_U") -> {
                wslUtilU.sendBindLock(devName, lockId, managerId, basecode)
            }
            devName.startsWith("WSL_N") -> {
                wslUtilN.sendBindLock(devName, lockId, managerId, basecode)
            }
            devName.startsWith("WSL_M") -> {
                wslUtilN.sendBindLock(devName, lockId, managerId, basecode)
            }
            devName.startsWith("WSL_O") -> {
                wslUtilO.sendBindLock(devName, lockId, managerId, basecode)
            }
            devName.startsWith("WSL_F") -> {
                wslUtilF.sendBindLock(devName, lockId, managerId, basecode)
            }
            devName.startsWith("WSL_C") -> {
                wslUtilC.sendBindLock(devName, lockId, managerId, basecode)
            }
            devName.startsWith("WSL_D") -> {
                wslUtilD.sendBindLock(devName, lockId, managerId, basecode)
            }
            else -> {
                wslUtilA.sendBindLock(devName, lockId, managerId, basecode)
            }
        }
    }

    /**
     * Takes the same four arguments as binding and routes identically. A lock bound through one
     * library is therefore unbound through that same library, as long as its name keeps the same
     * prefix.
     */
    override fun sendUnbindLock(devName: String, lockId: Int, managerId: Int, basecode: Int): ByteArray {
        return when {
            devName.startsWith("WSL_U") -> {
                wslUtilU.sendUnbindLock(devName, lockId, managerId, basecode)
            }
            devName.startsWith("WSL_N") -> {
                wslUtilN.sendUnbindLock(devName, lockId, managerId, basecode)
            }
            devName.startsWith("WSL_M") -> {
                wslUtilN.sendUnbindLock(devName, lockId, managerId, basecode)
            }
            devName.startsWith("WSL_O") -> {
                wslUtilO.sendUnbindLock(devName, lockId, managerId, basecode)
            }
            devName.startsWith("WSL_F") -> {
                wslUtilF.sendUnbindLock(devName, lockId, managerId, basecode)
            }
            devName.startsWith("WSL_C") -> {
                wslUtilC.sendUnbindLock(devName, lockId, managerId, basecode)
            }
            devName.startsWith("WSL_D") -> {
                wslUtilD.sendUnbindLock(devName, lockId, managerId, basecode)
            }
            else -> {
                wslUtilA.sendUnbindLock(devName, lockId, managerId, basecode)
            }
        }
    }

    /**
     * First step of the two-step opening exchange. Only the name and basecode are forwarded, and
     * every family is routed.
     */
    override fun sendOpenLockP1(devName: String, basecode: Int): ByteArray {
        return when {
            devName.startsWith("WSL_U") -> {
                wslUtilU.sendOpenLockP1(devName, basecode)
            }
            devName.startsWith("WSL_N") -> {
                wslUtilN.sendOpenLockP1(devName, basecode)
            }
            devName.startsWith("WSL_M") -> {
                wslUtilN.sendOpenLockP1(devName, basecode)
            }
            devName.startsWith("WSL_O") -> {
                wslUtilO.sendOpenLockP1(devName, basecode)
            }
            devName.startsWith("WSL_F") -> {
                wslUtilF.sendOpenLockP1(devName, basecode)
            }
            devName.startsWith("WSL_C") -> {
                wslUtilC.sendOpenLockP1(devName, basecode)
            }
            devName.startsWith("WSL_D") -> {
                wslUtilD.sendOpenLockP1(devName, basecode)
            }
            else -> {
                wslUtilA.sendOpenLockP1(devName, basecode)
            }
        }
    }

    /**
     * Second step of opening, with a caller-supplied randomN. This class keeps no state between P1
     * and P2, so the caller has to hold that value and use the same device name for both calls to
     * reach the same library.
     */
    override fun sendOpenLockP2(devName: String, basecode: Int, randomN: Int): ByteArray {
        return when {
            devName.startsWith("WSL_U") -> {
                wslUtilU.sendOpenLockP2(devName, basecode, randomN)
            }
            devName.startsWith("WSL_N") -> {
                wslUtilN.sendOpenLockP2(devName, basecode, randomN)
            }
            devName.startsWith("WSL_M") -> {
                wslUtilN.sendOpenLockP2(devName, basecode, randomN)
            }
            devName.startsWith("WSL_O") -> {
                wslUtilO.sendOpenLockP2(devName, basecode, randomN)
            }
            devName.startsWith("WSL_F") -> {
                wslUtilF.sendOpenLockP2(devName, basecode, randomN)
            }
            devName.startsWith("WSL_C") -> {
                wslUtilC.sendOpenLockP2(devName, basecode, randomN)
            }
            devName.startsWith("WSL_D") -> {
                wslUtilD.sendOpenLockP2(devName, basecode, randomN)
            }
            else -> {
                wslUtilA.sendOpenLockP2(devName, basecode, randomN)
            }
        }
    }

    /**
     * The Date is forwarded as-is, together with the name and basecode, to the chosen library.
     */
    override fun syncClock(devName: String, basecode: Int, time: Date): ByteArray {
        return when {
            devName.startsWith("WSL_U") -> {
                wslUtilU.syncClock(devName, basecode, time)
            }
            devName.startsWith("WSL_N") -> {
                wslUtilN.syncClock(devName, basecode, time)
            }
            devName.startsWith("WSL_M") -> {
                wslUtilN.syncClock(devName, basecode, time)
            }
            devName.startsWith("WSL_O") -> {
                wslUtilO.syncClock(devName, basecode, time)
            }
            devName.startsWith("WSL_F") -> {
                wslUtilF.syncClock(devName, basecode, time)
            }
            devName.startsWith("WSL_C") -> {
                wslUtilC.syncClock(devName, basecode, time)
            }
            devName.startsWith("WSL_D") -> {
                wslUtilD.syncClock(devName, basecode, time)
            }
            else -> {
                wslUtilA.syncClock(devName, basecode, time)
            }
        }
    }

    /**
     * The pin code, slot index and start–end window are forwarded as given. No range or ordering
     * checks happen in this class, so an end before the start still reaches the library.
     */
    override fun addPincode(devName: String, basecode: Int, pincode: Int, index: Int, startTime: Date, endTime: Date): ByteArray {
        return when {
            devName.startsWith("WSL_U") -> {
                wslUtilU.addPincode(devName, basecode, pincode, index, startTime, endTime)
            }
            devName.startsWith("WSL_N") -> {
                wslUtilN.addPincode(devName, basecode, pincode, index, startTime, endTime)
            }
            devName.startsWith("WSL_M") -> {
                wslUtilN.addPincode(devName, basecode, pincode, index, startTime, endTime)
            }
            devName.startsWith("WSL_O") -> {
                wslUtilO.addPincode(devName, basecode, pincode, index, startTime, endTime)
            }
            devName.startsWith("WSL_F") -> {
                wslUtilF.addPincode(devName, basecode, pincode, index, startTime, endTime)
            }
            devName.startsWith("WSL_C") -> {
                wslUtilC.addPincode(devName, basecode, pincode, index, startTime, endTime)
            }
            devName.startsWith("WSL_D") -> {
                wslUtilD.addPincode(devName, basecode, pincode, index, startTime, endTime)
            }
            else -> {
                wslUtilA.addPincode(devName, basecode, pincode, index, startTime, endTime)
            }
        }
    }

    /**
     * The entry is identified by both pincode and index, and both are passed through unchanged
     * along with basecode.
     */
    override fun delPincode(devName: String, basecode: Int, pincode: Int, index: Int): ByteArray {
        return when {
            devName.startsWith("WSL_U") -> {
                wslUtilU.delPincode(devName, basecode, pincode, index)
            }
            devName.startsWith("WSL_N") -> {
                wslUtilN.delPincode(devName, basecode, pincode, index)
            }
            devName.startsWith("WSL_M") -> {
                wslUtilN.delPincode(devName, basecode, pincode, index)
            }
            devName.startsWith("WSL_O") -> {
                wslUtilO.delPincode(devName, basecode, pincode, index)
            }
            devName.startsWith("WSL_F") -> {
                wslUtilF.delPincode(devName, basecode, pincode, index)
            }
            devName.startsWith("WSL_C") -> {
                wslUtilC.delPincode(devName, basecode, pincode, index)
            }
            devName.startsWith("WSL_D") -> {
                wslUtilD.delPincode(devName, basecode, pincode, index)
            }
            else -> {
                wslUtilA.delPincode(devName, basecode, pincode, index)
            }
        }
    }

    /**
     * Same shape and routing as addPincode, with cardId in place of the pin code. All families,
     * including the fallback, are supported.
     */
    override fun addRfCard(devName: String, basecode: Int, cardId: Int, index: Int, startTime: Date, endTime: Date): ByteArray {
        return when {
            devName.startsWith("WSL_U") -> {
                wslUtilU.addRfCard(devName, basecode, cardId, index, startTime, endTime)
            }
            devName.startsWith("WSL_N") -> {
                wslUtilN.addRfCard(devName, basecode, cardId, index, startTime, endTime)
            }
            devName.startsWith("WSL_M") -> {
                wslUtilN.addRfCard(devName, basecode, cardId, index, startTime, endTime)
            }
            devName.startsWith("WSL_O") -> {
                wslUtilO.addRfCard(devName, basecode, cardId, index, startTime, endTime)
            }
            devName.startsWith("WSL_F") -> {
                wslUtilF.addRfCard(devName, basecode, cardId, index, startTime, endTime)
            }
            devName.startsWith("WSL_C") -> {
                wslUtilC.addRfCard(devName, basecode, cardId, index, startTime, endTime)
            }
            devName.startsWith("WSL_D") -> {
                wslUtilD.addRfCard(devName, basecode, cardId, index, startTime, endTime)
            }
            else -> {
                wslUtilA.addRfCard(devName, basecode, cardId, index, startTime, endTime)
            }
        }
    }

    /**
     * Mirrors delPincode, removing a card entry by cardId and index through the library chosen by
     * prefix.
     */
    override fun delRfCard(devName: String, basecode: Int, cardId: Int, index: Int): ByteArray {
        return when {
            devName.startsWith("WSL_U") -> {
                wslUtilU.delRfCard(devName, basecode, cardId, index)
            }
            devName.startsWith("WSL_N") -> {
                wslUtilN.delRfCard(devName, basecode, cardId, index)
            }
            devName.startsWith("WSL_M") -> {
                wslUtilN.delRfCard(devName, basecode, cardId, index)
            }
            devName.startsWith("WSL_O") -> {
                wslUtilO.delRfCard(devName, basecode, cardId, index)
            }
            devName.startsWith("WSL_F") -> {
                wslUtilF.delRfCard(devName, basecode, cardId, index)
            }
            devName.startsWith("WSL_C") -> {
                wslUtilC.delRfCard(devName, basecode, cardId, index)
            }
            devName.startsWith("WSL_D") -> {
                wslUtilD.delRfCard(devName, basecode, cardId, index)
            }
            else -> {
                wslUtilA.delRfCard(devName, basecode, cardId, index)
            }
        }
    }

    /**
     * Fingerprint enrolment is routed only for the F and C families. It takes a slot index and
     * time window, but no fingerprint data.
     */
    override fun addFingerprint(devName: String, basecode: Int, index: Int, startTime: Date, endTime: Date): ByteArray {
        return when {
            devName.startsWith("WSL_F") -> {
                wslUtilF.addFingerprint(devName, basecode, index, startTime, endTime)
            }
            devName.startsWith("WSL_C") -> {
                wslUtilC.addFingerprint(devName, basecode, index, startTime, endTime)
            }
            else -> {
                // Thrown for every name outside WSL_F and WSL_C, including unknown names that most
                // other commands would send to wslUtilA.
                throw NoSuchMethodError()
            }
        }
    }

    /**
     * Needs only basecode and the slot index, with the same two-family limit as addFingerprint.
     */
    override fun delFingerprint(devName: String, basecode: Int, index: Int): ByteArray {
        return when {
            devName.startsWith("WSL_F") -> {
                wslUtilF.delFingerprint(devName, basecode, index)
            }
            devName.startsWith("WSL_C") -> {
                wslUtilC.delFingerprint(devName, basecode, index)
            }
            else -> {
                throw NoSuchMethodError()
            }
        }
    }

    /**
     * Routed for O, F, C and D only. U, N, M and unknown names throw instead of falling back.
     */
    override fun login1(devName: String, basecode: Int): ByteArray {
        return when {
            devName.startsWith("WSL_O") -> {
                wslUtilO.login1(devName, basecode)
            }
            devName.startsWith("WSL_F") -> {
                wslUtilF.login1(devName, basecode)
            }
            devName.startsWith("WSL_C") -> {
                wslUtilC.login1(devName, basecode)
            }
            devName.startsWith("WSL_D") -> {
                wslUtilD.login1(devName, basecode)
            }
            else -> {
                throw NoSuchMethodError()
            }
        }
    }

    /**
     * Takes a caller-supplied randomN. As with the opening pair, nothing is kept in this class
     * between login1 and login2, so the caller supplies both inputs.
     */
    override fun login2(devName: String, basecode: Int, randomN: Int): ByteArray {
        return when {
            devName.startsWith("WSL_O") -> {
                wslUtilO.login2(devName, basecode, randomN)
            }
            devName.startsWith("WSL_F") -> {
                wslUtilF.login2(devName, basecode, randomN)
            }
            devName.startsWith("WSL_C") -> {
                wslUtilC.login2(devName, basecode, randomN)
            }
            devName.startsWith("WSL_D") -> {
                wslUtilD.login2(devName, basecode, randomN)
            }
            else -> {
                throw NoSuchMethodError()
            }
        }
    }

    /**
     * 修改管理员密码
     * @param devName String 设备名称
     * @param mac String 锁的mac地址
     * @param oldPwd Int 原密码
     * @param newPwd Int 新密码
     */
    override fun changeAdminPincode(devName: String, mac: String, oldPwd: Int, newPwd: Int): ByteArray {
        // Forwards the mac address and both pin values, but no basecode. Only the O, F, C and D
        // families are supported.
        return when {
            devName.startsWith("WSL_O") -> {
                wslUtilO.changeAdminPincode(devName, mac, oldPwd, newPwd)
            }
            devName.startsWith("WSL_F") -> {
                wslUtilF.changeAdminPincode(devName, mac, oldPwd, newPwd)
            }
            devName.startsWith("WSL_C") -> {
                wslUtilC.changeAdminPincode(devName, mac, oldPwd, newPwd)
            }
            devName.startsWith("WSL_D") -> {
                wslUtilD.changeAdminPincode(devName, mac, oldPwd, newPwd)
            }
            else -> {
                throw NoSuchMethodError()
            }
        }
    }

    /**
     * 设置锁才底槽开关
     * @param unlocked Boolean 底槽状态
     */
    override fun setLockUnlockState(devName: String, unlocked: Boolean): ByteArray {
        // devName only picks the library and is not passed on. The library call receives just the
        // flag.
        return when {
            devName.startsWith("WSL_O") -> {
                wslUtilO.setLockUnlockState(unlocked)
            }
            devName.startsWith("WSL_F") -> {
                wslUtilF.setLockUnlockState(unlocked)
            }
            devName.startsWith("WSL_C") -> {
                wslUtilC.setLockUnlockState(unlocked)
            }
            devName.startsWith("WSL_D") -> {
                wslUtilD.setLockUnlockState(unlocked)
            }
            else -> {
                throw NoSuchMethodError()
            }
        }
    }

    /**
     * 设置锁才静音状态
     * @param isMuted Boolean 状态
     */
    override fun setLockMuteState(devName: String, isMuted: Boolean): ByteArray {
        // Uses the same four-family routing as setLockUnlockState, and again only the flag is
        // passed to the library.
        return when {
            devName.startsWith("WSL_O") -> {
                wslUtilO.setLockMuteState(isMuted)
            }
            devName.startsWith("WSL_F") -> {
                wslUtilF.setLockMuteState(isMuted)
            }
            devName.startsWith("WSL_C") -> {
                wslUtilC.setLockMuteState(isMuted)
            }
            devName.startsWith("WSL_D") -> {
                wslUtilD.setLockMuteState(isMuted)
            }
            else -> {
                throw NoSuchMethodError()
            }
        }
    }

    /**
     * 查询锁才状态
     */
    override fun queryLockSlotState(devName: String): ByteArray {
        // No argument reaches the library call, so devName only selects which of the four
        // libraries builds the frame.
        return when {
            devName.startsWith("WSL_O") -> {
                wslUtilO.queryLockSlotState()
            }
            devName.startsWith("WSL_F") -> {
                wslUtilF.queryLockSlotState()
            }
            devName.startsWith("WSL_C") -> {
                wslUtilC.queryLockSlotState()
            }
            devName.startsWith("WSL_D") -> {
                wslUtilD.queryLockSlotState()
            }
            else -> {
                throw NoSuchMethodError()
            }
        }
    }

    /**
     * 查询锁才开关状态
     */
    override fun queryLockUnlockState(devName: String): ByteArray {
        // Unknown names throw here rather than falling back to wslUtilA, as in every slot and
        // state command that is limited to O, F, C and D.
        return when {
            devName.startsWith("WSL_O") -> {
                wslUtilO.queryLockUnlockState()
            }
            devName.startsWith("WSL_F") -> {
                wslUtilF.queryLockUnlockState()
            }
            devName.startsWith("WSL_C") -> {
                wslUtilC.queryLockUnlockState()
            }
            devName.startsWith("WSL_D") -> {
                wslUtilD.queryLockUnlockState()
            }
            else -> {
                // Reached by U, N, M and unrecognised names. NoSuchMethodError is not caught by
                // catch (e: Exception) handlers.
                throw NoSuchMethodError()
            }
        }
    }

}
