/*
 * The rules Home rests on: live search by name or category, the Recents order (frequent,
 * then installed, then the rest) and formatBytes.
 */
package com.lanrotra.launcher

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.lanrotra.launcher.data.Catalog
import com.lanrotra.launcher.data.formatBytes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeRulesTest : AppHarness() {
    /**
     * Names of every catalog app. Screen text is filtered against these, so only app names count
     * and other labels are ignored.
     */
    private val names = Catalog.apps.map { it.name }

    @Test fun searchMatchesNameOrCategoryTrimmedAnyCase() {
        prefs.guest = true
        launch()
        val field = compose.onNode(hasSetTextAction())
        // Clears and retypes the field, then keeps only the app names shown above the Chronos
        // Module card, which are the live results, not the grid below.
        fun results(query: String): List<String> {
            field.performTextClearance()
            field.performTextInput(query)
            compose.waitForIdle()
            return screenText().takeWhile { it != "Chronos Module" }.filter { it in names }
        }
        // Padding and case are ignored, and a match may come from the category. A blank query
        // lists nothing and offers no Ask Synapse row.
        assertEquals(listOf("Lunara"), results(" HEALTH "))
        assertEquals(listOf("HabitFlow"), results("fLoW"))
        assertEquals(emptyList<String>(), results("   "))
        assertFalse(hasText("Ask Synapse", substring = true))
    }

    @Test fun recentsListsFrequentThenInstalledThenTheRest() {
        listOf("com.hafiza.hafiza", "com.itisam.itisam", "com.lunara.app").forEach(::install)
        // A zero count is not frequent. The expected order is Scholora (3), Lunara (1), installed
        // Hafiz and Itisam, then HabitFlow and SpendoWise.
        prefs.launchCounts = mapOf("habitflow" to 0, "lunara" to 1, "scholora" to 3)
        prefs.guest = true
        launch()
        val grid = screenText().dropWhile { it != "Your NOVU Apps" }.filter { it in names }
        assertEquals(listOf("Scholora", "Lunara", "Hafiz", "Itisam", "HabitFlow", "SpendoWise"), grid)
    }

    @Test fun formatBytesPicksTheUnit() {
        // 500 bytes shows as "0 KB", and 150 GiB shows no decimal.
        val gib = 1L shl 30
        assertEquals(listOf("0 KB", "1.5 MB", "1.0 GB", "1.5 GB", "150 GB"),
            listOf(500L, 3L shl 19, gib, 3 * gib / 2, 150 * gib).map(::formatBytes))
    }
}
