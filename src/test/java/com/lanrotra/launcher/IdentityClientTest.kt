/*
 * The rules sign-in rests on: how IdentityClient maps the service's refusals and an
 * unreachable service into IdentityException, when restore keeps or drops the stored refresh
 * token, and the avatar initials. Also holds the two helpers the identity UI tests share.
 */
package com.lanrotra.launcher

import com.lanrotra.launcher.data.Account
import com.lanrotra.launcher.data.IdentityClient
import com.lanrotra.launcher.data.IdentityException
import com.lanrotra.launcher.data.Prefs
import com.lanrotra.launcher.data.initials
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

const val PASSWORD = "correct horse"

/** A local address nothing listens on. */
fun closedEndpoint() = "http://127.0.0.1:" + ServerSocket(0).use { it.localPort }

/** Registers, verifies and signs in [email] at the stand-in, leaving its refresh token in [prefs]. */
fun signedUp(prefs: Prefs, email: String): Account = runBlocking {
    prefs.endpoint = IdentityStub.url
    IdentityClient(prefs).run {
        verify(email, register("ada lovelace", email, PASSWORD).devCode!!)
        login(email, PASSWORD)
    }
}

@RunWith(RobolectricTestRunner::class)
class IdentityClientTest : AppHarness() {
    private fun fails(block: suspend () -> Unit): IdentityException =
        assertThrows(IdentityException::class.java) { runBlocking { block() } }

    @Test fun failuresCarryTheServiceStatusAndMessageOrStatusZero() {
        signedUp(prefs, "ada@example.com")
        val client = IdentityClient(prefs)
        val refused = fails { client.login("ada@example.com", "wrong") }
        assertEquals(listOf(401, "invalid_credentials", "Wrong email or password."),
            listOf(refused.status, refused.code, refused.message))
        prefs.endpoint = closedEndpoint()
        val offline = fails { client.forgotPassword("ada@example.com") }
        assertEquals(0, offline.status)
        assertEquals("service_unreachable", offline.code)
        assertTrue(offline.message!!.startsWith("Could not reach the NOVU IDENTITY service at ${prefs.endpoint}."))
    }

    @Test fun restoreKeepsTheTokenWhileUnreachableAndDropsItWhenRefused() {
        val account = signedUp(prefs, "grace@example.com")
        val client = IdentityClient(prefs)
        val token = prefs.refreshToken
        prefs.endpoint = closedEndpoint()
        assertEquals(0, fails { client.restore() }.status)
        assertEquals(token, prefs.refreshToken)
        prefs.endpoint = IdentityStub.url
        assertEquals(account, runBlocking { client.restore() })
        assertNotEquals(token, prefs.refreshToken)
        prefs.refreshToken = token // already spent, so the service refuses it
        assertNull(runBlocking { client.restore() })
        assertNull(prefs.refreshToken)
    }

    @Test fun initialsTakeTheFirstAndLastWords() {
        assertEquals(listOf("AL", "GH", "P", "N"),
            listOf("ada  lovelace", " grace brewster hopper ", "plato", "  ").map(::initials))
    }
}
