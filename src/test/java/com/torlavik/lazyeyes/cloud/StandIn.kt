package com.torlavik.lazyeyes.cloud

import com.torlavik.lazyeyes.data.cloud.CloudApiClient
import com.torlavik.lazyeyes.data.cloud.CloudResult
import com.torlavik.lazyeyes.data.cloud.TokenStore
import com.torlavik.lazyeyes.data.cloud.api.AuthApi
import com.torlavik.stubs.CloudStandIn
import kotlinx.coroutines.runBlocking
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/** Test side of the backend stand-in: start it, catch the e-mail codes it prints, make users. */
object StandIn {
    /**
     * Port 0 takes any free port, and the client's baseUrl is pointed at whichever one was picked.
     */
    fun start() = CloudStandIn.start(0, "1.0.0").also { CloudApiClient.baseUrl = "http://127.0.0.1:${it.address.port}" }

    /** Runs [block]; returns the e-mail code the stand-in printed meanwhile. */
    fun code(block: () -> Unit): String {
        val out = System.out
        val buf = ByteArrayOutputStream()
        // Autoflush makes the printed code reach buf before the original stream is restored.
        System.setOut(PrintStream(buf, true))
        try { block() } finally { System.setOut(out) }
        // This throws if no six-digit code was printed while block ran.
        return Regex("code for .*: (\\d{6})").find(buf.toString())!!.groupValues[1]
    }

    /** Registers [email] (password secret1) on the stand-in; with [save] it becomes the app's session. */
    fun user(email: String, save: Boolean = true) = runBlocking {
        // sendEmailCode suspends, and code's block does not, hence the inner runBlocking.
        val c = code { runBlocking { AuthApi.sendEmailCode(email, "register") } }
        val r = (AuthApi.register(email, "secret1", c) as CloudResult.Success).data
        if (save) TokenStore.save(r.token, email, r.userInfo?.raw)
    }
}
