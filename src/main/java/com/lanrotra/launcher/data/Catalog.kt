/*
 * Holds a fixed, in-memory list of the suite's apps, built once when the Catalog object is first
 * accessed. Each NovuApp entry pairs a lookup id with display text, a StoreCategory, an Android
 * package name, a drawable resource and an accent Color. byId searches this same list, so nothing
 * here is loaded from disk or network.
 */
package com.lanrotra.launcher.data

import androidx.compose.ui.graphics.Color
import com.lanrotra.launcher.R

/** The catalog of Novu's app suite. */
object Catalog {
    /**
     * Entries are declared in this order and the list is read-only, so adding an app means adding
     * a NovuApp here with a unique id, since lookups match on id. The packageName is a plain
     * string of the kind Device.launchPackage, isInstalled, openAppInfo and uninstall take, so it
     * must match the installed app's package exactly. arabicName is null for entries without an
     * Arabic title, and the trailing comments only label each accent color.
     */
    val apps: List<NovuApp> = listOf(
        NovuApp(
            id = "habitflow", name = "HabitFlow", arabicName = null,
            tagline = "Habits & daily adhkar, beautifully tracked",
            description = "A habit tracker for your daily routines and adhkar, with full Arabic and English support, dark and light themes, and multiple theme colors.",
            highlights = listOf("Daily habits & streaks", "Adhkar tracking", "Arabic / English", "Dark & light themes"),
            category = StoreCategory.PRODUCTIVITY, packageName = "com.lanrotra.HabitFlow",
            iconRes = R.drawable.app_habitflow, accent = Color(0xFF34D399), // emerald
        ),
        NovuApp(
            id = "hafiz", name = "Hafiz", arabicName = "خزنة",
            tagline = "Offline encrypted password vault",
            description = "A fully offline password vault: PBKDF2-HMAC-SHA256 (100,000 rounds) with AES-256-GCM. The Android release has no internet permission — no server, no analytics, no tracking.",
            highlights = listOf("AES-256-GCM encryption", "No internet permission", "No account or server", "Everything stays on device"),
            category = StoreCategory.SECURITY, packageName = "com.hafiza.hafiza",
            iconRes = R.drawable.app_hafiz, accent = Color(0xFFFFB5A0), // peach
        ),
        NovuApp(
            id = "spendowise", name = "SpendoWise", arabicName = null,
            tagline = "Private, offline-first personal finance",
            description = "Track income, expenses, transfers, budgets and recurring bills entirely on your phone. No cloud, no analytics, no online account — your financial data never leaves the device.",
            highlights = listOf("Income & expenses", "Budgets & transfers", "Recurring bills", "100% on-device"),
            category = StoreCategory.FINANCE, packageName = "com.spendowise.app",
            iconRes = R.drawable.app_spendowise, accent = Color(0xFF60A5FA), // blue
        ),
        NovuApp(
            id = "lunara", name = "Lunara", arabicName = "لونارا",
            tagline = "A calm, private cycle tracker",
            description = "Follow your cycle, notice patterns and care for your wellbeing. No account, no cloud, no trackers — every record lives in a private database on your device.",
            highlights = listOf("Cycle tracking", "Pattern insights", "Wellbeing notes", "No account, no cloud"),
            category = StoreCategory.HEALTH, packageName = "com.lunara.app",
            iconRes = R.drawable.app_lunara, accent = Color(0xFFC4B5FD), // lavender
        ),
        NovuApp(
            id = "scholora", name = "Scholora", arabicName = null,
            tagline = "Your personal study system",
            description = "Organize curricula, plan study sessions, track progress and reach your academic goals — a personal study management system.",
            highlights = listOf("Curriculum planner", "Study sessions", "Progress tracking", "Goal setting"),
            category = StoreCategory.EDUCATION, packageName = "com.aistudio.scholora.studysys",
            iconRes = R.drawable.app_scholora, accent = Color(0xFFFBBF24), // amber
        ),
        NovuApp(
            id = "itisam", name = "Itisam", arabicName = "الاعتصام",
            tagline = "The complete companion for every Muslim",
            description = "The Holy Quran with tafsir and recitation, adhkar, tasbih, the 99 Names, prayer times, qibla direction, Hijri calendar, zakat calculator, prayer guide, Quran wird, memorization tracking and a journal.",
            highlights = listOf("Quran, tafsir & recitation", "Prayer times & qibla", "Adhkar & tasbih", "Hijri calendar & zakat"),
            category = StoreCategory.FAITH, packageName = "com.itisam.itisam",
            iconRes = R.drawable.app_itisam, accent = Color(0xFF2DD4BF), // teal
        ),
    )

    /**
     * Linear scan over the entries that returns the first whose id matches exactly, case included,
     * and null for an unknown id, so callers must handle a missing app. Duplicate ids would leave
     * later entries unreachable through this method.
     */
    fun byId(id: String): NovuApp? = apps.firstOrNull { it.id == id }
}
