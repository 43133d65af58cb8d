/*
 * Keeps launcher settings, the identity link and usage history in one private SharedPreferences
 * file. Plain settings map to typed keys with defaults. Sessions, workspaces and drive files are
 * stored as JSON arrays, launch counts as a JSON object, and pinned ids as newline-joined text.
 * Each setter writes straight away through the edit extension, so every assignment is its own
 * edit, and assigning a list replaces the whole stored list.
 */
package com.lanrotra.launcher.data

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import org.json.JSONArray
import org.json.JSONObject

/** Default identity endpoint. 10.0.2.2 is the Android emulator's alias for the
 *  host machine's localhost. */
const val DEFAULT_IDENTITY_ENDPOINT = "http://10.0.2.2:8787"

/** SharedPreferences wrapper; list data is stored as JSON blobs. */
class Prefs(context: Context) {
    private val sp = context.getSharedPreferences("novu_launcher", Context.MODE_PRIVATE)

    // ── Identity link ─ the identity service endpoint and the refresh token.
    var endpoint: String
        get() = sp.getString("identity_endpoint", null)?.ifBlank { null } ?: DEFAULT_IDENTITY_ENDPOINT
        set(v) = sp.edit { putString("identity_endpoint", v.trim().ifBlank { DEFAULT_IDENTITY_ENDPOINT }) }

    /**
     * A null token is stored as an empty string, and an empty string reads back as null, so a
     * cleared token and one never set look the same to callers.
     */
    var refreshToken: String?
        get() = sp.getString("identity_refresh_token", null)?.ifEmpty { null }
        set(v) = sp.edit { putString("identity_refresh_token", v ?: "") }

    var guest: Boolean
        get() = sp.getBoolean("guest", false)
        set(v) = sp.edit { putBoolean("guest", v) }

    // Home + UX prefs
    var pinned: List<String>
        get() = sp.getString("pinned", "")!!.split('\n').filter { it.isNotBlank() }
        set(v) = sp.edit { putString("pinned", v.joinToString("\n")) }

    /**
     * Read with optInt, so a value that is not a number becomes 0: for example {"a":3,"b":"x"}
     * reads as a to 3, b to 0. The setter rewrites the whole object, so callers must read, change
     * and write back the full map.
     */
    var launchCounts: Map<String, Int>
        get() = readObject("launch_counts").let { o ->
            o.keys().asSequence().associateWith { o.optInt(it) }
        }
        set(v) = sp.edit { putString("launch_counts", JSONObject(v).toString()) }

    var lastLaunchKey: String?
        get() = sp.getString("last_launch_key", null)
        set(v) = sp.edit { putString("last_launch_key", v) }

    var lastLaunchAt: Long
        get() = sp.getLong("last_launch_at", 0L)
        set(v) = sp.edit { putLong("last_launch_at", v) }

    var gridColumns: Int
        get() = sp.getInt("grid_columns", 4)
        set(v) = sp.edit { putInt("grid_columns", v) }

    var showLabels: Boolean
        get() = sp.getBoolean("show_labels", true)
        set(v) = sp.edit { putBoolean("show_labels", v) }

    var biometric: Boolean
        get() = sp.getBoolean("biometric", true)
        set(v) = sp.edit { putBoolean("biometric", v) }

    var airgap: Boolean
        get() = sp.getBoolean("airgap", false)
        set(v) = sp.edit { putBoolean("airgap", v) }

    var temperature: Float
        get() = sp.getFloat("ai_temperature", 0.65f)
        set(v) = sp.edit { putFloat("ai_temperature", v) }

    /**
     * Missing fields read as "" or 0 through optString and optLong. latencyMs is kept under the
     * key "latency", and the setter and getter must use the same key names.
     */
    var sessions: List<AiSession>
        get() = readArray("ai_sessions").map {
            AiSession(
                it.optString("prompt"), it.optString("response"), it.optString("tag"),
                it.optLong("at"), it.optLong("latency")
            )
        }
        set(v) = writeArray("ai_sessions", v.map {
            JSONObject().put("prompt", it.prompt).put("response", it.response)
                .put("tag", it.tag).put("at", it.at).put("latency", it.latencyMs)
        })

    var workspaces: List<Workspace>
        get() = readArray("workspaces").map {
            Workspace(it.optString("name"), it.optString("kind"), it.optLong("at"))
        }
        set(v) = writeArray("workspaces", v.map {
            // createdAt is written under "at", the key the getter reads it back from.
            JSONObject().put("name", it.name).put("kind", it.kind).put("at", it.createdAt)
        })

    var files: List<DriveFile>
        get() = readArray("drive_files").map {
            DriveFile(
                it.optString("uri"), it.optString("name"), it.optLong("size"),
                it.optString("mime"), it.optLong("at")
            )
        }
        set(v) = writeArray("drive_files", v.map {
            JSONObject().put("uri", it.uri).put("name", it.name).put("size", it.size)
                .put("mime", it.mime).put("at", it.addedAt)
        })

    // JSON read/write helpers; unreadable data falls back to empty values.
    private fun readObject(key: String): JSONObject = try {
        JSONObject(sp.getString(key, "{}")!!)
    } catch (e: Exception) { JSONObject() }

    /**
     * Entries that are not objects are dropped, so [{"a":1},5] yields one object. Text that does
     * not parse as JSON gives an empty list.
     */
    private fun readArray(key: String): List<JSONObject> = try {
        val a = JSONArray(sp.getString(key, "[]")!!)
        (0 until a.length()).map { a.optJSONObject(it) }.filterNotNull()
    } catch (e: Exception) { emptyList() }

    /**
     * Writes the items in list order and overwrites whatever the key held before.
     */
    private fun writeArray(key: String, items: List<JSONObject>) {
        sp.edit { putString(key, JSONArray().apply { items.forEach { put(it) } }.toString()) }
    }
}
