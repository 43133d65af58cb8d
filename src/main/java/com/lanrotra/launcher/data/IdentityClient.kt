/*
 * Wraps a JSON-over-HTTP identity API. Each public suspend method builds a JSON body, sends it
 * through call and maps the reply into a result object. call runs on the IO dispatcher, builds the
 * URL from the endpoint stored in prefs, and turns every failure into an IdentityException. HTTP
 * errors carry their status code, and network or other non-HTTP errors carry status 0. The access
 * token is kept only in memory, while the refresh token is persisted in prefs. login and restore
 * set both tokens, and logout clears both.
 */
package com.lanrotra.launcher.data

import java.io.BufferedReader
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Thin client for the NOVU IDENTITY REST API.
 */
class IdentityClient(private val prefs: Prefs) {
    /**
     * Kept only in memory, so it is lost with this instance. login and restore set it, and logout
     * and a failed restore clear it.
     */
    private var accessToken: String? = null

    private suspend fun call(
        path: String,
        method: String,
        body: JSONObject? = null,
        token: String? = null,
    ): JSONObject = withContext(Dispatchers.IO) {
        // Trailing slashes are trimmed so that an endpoint ending in '/' joined with a path
        // starting with '/' yields a single slash.
        val base = prefs.endpoint.trimEnd('/')
        var conn: HttpURLConnection? = null
        try {
            conn = (URL("$base$path").openConnection() as HttpURLConnection).apply {
                requestMethod = method
                connectTimeout = 6000
                readTimeout = 10000
                setRequestProperty("content-type", "application/json")
                setRequestProperty("accept", "application/json")
                if (token != null) setRequestProperty("authorization", "Bearer $token")
            }
            if (body != null) {
                conn.doOutput = true
                conn.outputStream.use { it.write(body.toString().toByteArray()) }
            }
            val code = conn.responseCode
            // Non-2xx replies are read from errorStream, which may be null; the safe calls and
            // orEmpty turn that into an empty string.
            val stream = if (code in 200..299) conn.inputStream else conn.errorStream
            val text = stream?.bufferedReader()?.use(BufferedReader::readText).orEmpty()
            // An empty or non-JSON body becomes an empty object, so the optString defaults below
            // supply the error. For example, a 503 with an HTML body becomes error
            // "request_failed" with the HTTP 503 message.
            val json = try { JSONObject(text) } catch (e: Exception) { JSONObject() }
            if (code in 200..299) json
            else throw IdentityException(
                code = json.optString("error", "request_failed"),
                message = json.optString("message", "The identity service responded with HTTP $code."),
                status = code,
                retryAfterSeconds = if (json.has("retry_after_seconds")) json.optInt("retry_after_seconds") else null,
            )
        } catch (e: IdentityException) {
            // Rethrown unchanged so the HTTP-status exception is not replaced by the generic
            // status-0 one below.
            throw e
        } catch (e: Exception) {
            // Any other failure, such as a timeout or a refused connection, gets status 0, which
            // restore uses to tell network trouble from a rejected token.
            throw IdentityException(
                code = "service_unreachable",
                message = "Could not reach the NOVU IDENTITY service at $base. " +
                    "Check the endpoint in Settings and make sure the service is running.",
                status = 0,
            )
        } finally {
            conn?.disconnect()
        }
    }

    private fun parseAccount(o: JSONObject) = Account(
        id = o.optString("id"),
        fullName = o.optString("full_name"),
        email = o.optString("email"),
        emailVerified = o.optBoolean("email_verified"),
    )

    /**
     * Yields null when dev_code is missing or empty, since optString returns "" for an absent key.
     */
    private fun devCode(o: JSONObject): String? =
        o.optString("dev_code").takeIf { it.isNotEmpty() }

    suspend fun register(fullName: String, email: String, password: String): RegisterResult {
        val body = JSONObject().put("full_name", fullName).put("email", email).put("password", password)
        val res = call("/api/v1/auth/register", "POST", body)
        // A missing verification object falls back to an empty one, giving resendAfterSeconds 5,
        // an empty emailStatus and a null devCode.
        val verification = res.optJSONObject("verification") ?: JSONObject()
        return RegisterResult(
            email = res.optString("email", email),
            resendAfterSeconds = verification.optInt("resend_after_seconds", 5),
            emailStatus = verification.optString("email_status"),
            devCode = devCode(verification),
        )
    }

    /**
     * Success returns nothing; a wrong pin shows up only as an IdentityException from call.
     */
    suspend fun verify(email: String, pin: String) {
        call("/api/v1/auth/verify", "POST", JSONObject().put("email", email).put("pin", pin))
    }

    suspend fun resend(email: String): ResendResult {
        val res = call("/api/v1/auth/resend", "POST", JSONObject().put("email", email))
        return ResendResult(
            emailSent = res.optBoolean("email_sent"),
            emailStatus = res.optString("email_status"),
            resendAfterSeconds = res.optInt("resend_after_seconds", 5),
            devCode = devCode(res),
        )
    }

    suspend fun login(email: String, password: String): Account {
        val res = call("/api/v1/auth/login", "POST", JSONObject().put("email", email).put("password", password))
        // optString returns "" for a missing field, so a reply without tokens stores empty strings
        // rather than null.
        accessToken = res.optString("access_token")
        prefs.refreshToken = res.optString("refresh_token")
        // getJSONObject throws if "user" is absent, and that exception is not converted by call.
        return parseAccount(res.getJSONObject("user"))
    }

    /** Restores the session from the stored refresh token. Returns null when none is usable. */
    suspend fun restore(): Account? {
        val refresh = prefs.refreshToken ?: return null
        return try {
            val res = call("/api/v1/auth/refresh", "POST", JSONObject().put("refresh_token", refresh))
            accessToken = res.optString("access_token")
            prefs.refreshToken = res.optString("refresh_token")
            parseAccount(res.getJSONObject("user"))
        } catch (e: IdentityException) {
            // An HTTP rejection (nonzero status) discards the stored refresh token and returns
            // null. A network failure (status 0) keeps the token for a later retry and is
            // rethrown, so callers can tell offline from signed-out.
            if (e.status != 0) prefs.refreshToken = null
            accessToken = null
            if (e.status == 0) throw e else null
        }
    }

    suspend fun forgotPassword(email: String): String {
        val res = call("/api/v1/auth/forgot-password", "POST", JSONObject().put("email", email))
        // Falls back to a fixed message when the reply has none.
        return res.optString("message", "If an account exists for that email, a reset link is on its way.")
    }

    suspend fun logout() {
        val refresh = prefs.refreshToken
        // The server is contacted only when a refresh token is stored; both tokens are cleared
        // below in every case.
        if (refresh != null) {
            try {
                call("/api/v1/auth/logout", "POST", JSONObject().put("refresh_token", refresh))
            } catch (_: IdentityException) {
                // Best-effort: clear local session regardless.
            }
        }
        prefs.refreshToken = null
        accessToken = null
    }
}
