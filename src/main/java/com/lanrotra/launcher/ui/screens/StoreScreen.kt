/*
 * Renders the app store as one scrolling list with a search box, category chips, a featured card,
 * a section header, an empty state and one row per matching app. The search text and chosen
 * category live in state on the screen, and the visible list is derived from them. Tapping the
 * featured card or any row stores that app in `selected`, which opens `AppDetailDialog` until it
 * is dismissed. `FeaturedCard` and `StoreRow` only draw an app and call back. Both defer the
 * install or open action to `GetOpenButton`.
 */
package com.lanrotra.launcher.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.SearchOff
import androidx.compose.material.icons.outlined.Storefront
import androidx.compose.material.icons.outlined.Verified
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanrotra.launcher.NovuViewModel
import com.lanrotra.launcher.data.NovuApp
import com.lanrotra.launcher.data.StoreCategory
import com.lanrotra.launcher.ui.components.*
import com.lanrotra.launcher.ui.theme.Novu
import com.lanrotra.launcher.ui.theme.NovuShapes
import com.lanrotra.launcher.ui.theme.NovuType

/** Store: searchable, category-filtered list of the NOVU apps. */
@Composable
fun StoreScreen(vm: NovuViewModel, searchRequest: Int) {
    // Query and category use rememberSaveable, so they survive recreation. Category is kept as the
    // enum entry's name String rather than the enum itself. `selected` uses plain remember, so an
    // open dialog is not restored after recreation.
    var query by rememberSaveable { mutableStateOf("") }
    var category by rememberSaveable { mutableStateOf<String?>(null) }
    var selected by remember { mutableStateOf<NovuApp?>(null) }

    // A positive search request focuses the search box.
    val searchFocus = remember { FocusRequester() }
    // The effect reruns each time `searchRequest` takes a new value. Bumping a counter refocuses
    // the box again, while zero or negative values do nothing. runCatching swallows the exception
    // requestFocus throws if the requester is not yet attached to the field.
    LaunchedEffect(searchRequest) {
        if (searchRequest > 0) runCatching { searchFocus.requestFocus() }
    }

    // The filtered list is cached and recomputed only when query or category changes. Matching
    // uses a lowercase substring on the trimmed query against name, tagline and category label.
    // For example, " Ca " becomes "ca" and matches a name like "Camera". The Arabic name is
    // compared against the trimmed query without lowercasing. A blank query keeps every app in the
    // chosen category.
    val results = remember(query, category) {
        val q = query.trim().lowercase()
        vm.apps.filter { app ->
            (category == null || app.category.name == category) && (q.isEmpty() ||
                app.name.lowercase().contains(q) ||
                app.tagline.lowercase().contains(q) ||
                app.category.label.lowercase().contains(q) ||
                app.arabicName?.contains(query.trim()) == true)
        }
    }
    // isNotBlank matches the trim in the filter, so a whitespace-only query still counts as not
    // filtering and keeps the featured card visible.
    val isFiltering = query.isNotBlank() || category != null
    // Surface an app the user hasn't got yet, else their most-used favourite.
    val featured = vm.apps.firstOrNull { !vm.isInstalled(it) }
        ?: vm.frequentApps(1).firstOrNull() ?: vm.apps.first()

    // Items appear in a fixed order: header, search, chips, then optionally featured and section
    // header, then the empty state or the results.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 20.dp, end = 20.dp, top = 14.dp, bottom = 28.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    NText("NOVU Store", NovuType.headlineSm, fontWeight = FontWeight.Bold, bold = true)
                    NText("Apps made by NOVU", NovuType.bodySm, color = Novu.muted)
                }
                Row(
                    modifier = Modifier
                        .clip(NovuShapes.lg)
                        .background(Novu.containerHigh)
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Dot(Novu.ember, 6.dp, true)
                    Spacer(Modifier.width(5.dp))
                    // Shows installed count over total, e.g. 3 of 10 apps installed gives "3/10
                    // installed".
                    NText("${vm.installed.size}/${vm.apps.size} installed",
                        NovuType.labelSm, color = Novu.tint, bold = true)
                }
            }
        }

        item {
            NovuField(
                value = query,
                onValueChange = { query = it },
                placeholder = "Search NOVU apps…",
                leadingIcon = Icons.Outlined.Storefront,
                focusRequester = searchFocus,
                trailing = {
                    if (query.isNotEmpty()) {
                        // The clear button exists only while the query is non-empty and resets
                        // just the query, not the category.
                        Box(
                            Modifier.size(26.dp).clip(NovuShapes.lg)
                                .background(Novu.containerHigh).clickable { query = "" },
                            contentAlignment = Alignment.Center,
                        ) { Icon(Icons.Outlined.Close, "Clear", Modifier.size(14.dp), tint = Novu.muted) }
                    }
                },
                imeAction = ImeAction.Search,
                // Keyboard Search with a single hit opens that app.
                onImeAction = { results.singleOrNull()?.let { one -> selected = one } },
                textStyle = NovuType.bodySm,
            )
        }

        // Category chips.
        item {
            // The "All" chip is active exactly when category is null and clears it. Each other
            // chip compares the stored name with its entry's name.
            LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                item {
                    Pill("All", selected = category == null, onClick = { category = null }, shape = NovuShapes.lg)
                }
                items(StoreCategory.entries) { c ->
                    Pill(c.label, selected = category == c.name, onClick = { category = c.name })
                }
            }
        }

        // The featured card and "All apps" header appear only when no query text and no category
        // are active. Any filter replaces them with the plain result list.
        if (!isFiltering) {
            item { FeaturedCard(featured, vm) { selected = featured } }
            item {
                SectionHeader("All apps", Modifier.padding(top = 6.dp), "${vm.apps.size} apps", Novu.muted)
            }
        }

        // When nothing matches, the empty state's button clears both the query and the category,
        // which restores the full unfiltered view.
        if (results.isEmpty()) {
            item {
                EmptyState(
                    icon = Icons.Outlined.SearchOff,
                    title = "No apps found",
                    message = "No NOVU app matches this search.",
                    action = {
                        GhostButton("Clear filter", { query = ""; category = null }, accent = Novu.ember)
                    },
                )
            }
        }

        // Rows are keyed by app id, so ids must be unique within the results, because a LazyColumn
        // rejects duplicate keys.
        items(results, key = { it.id }) { app -> StoreRow(app, vm) { selected = app } }
        item(content = storeHintText)
    }

    // The dialog is shown for as long as `selected` is non-null, and dismissing it sets `selected`
    // back to null.
    selected?.let { app ->
        AppDetailDialog(app = app, model = vm, onDismiss = { selected = null })
    }
}

/**
 * Draws a highlighted card for one app, with a blurred accent glow behind its content. The label
 * reads "Your top app" when the app is installed and "Featured" otherwise, matching how the screen
 * picks the featured app. The whole card is clickable through `onClick`, while `GetOpenButton`
 * handles the install or open action itself.
 */
@Composable
private fun FeaturedCard(app: NovuApp, model: NovuViewModel, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(NovuShapes.md)
            .background(Novu.container)
            .clickable(onClick = onClick),
    ) {
        // Accent-coloured glow bleeding into the top-end corner.
        Box(
            Modifier
                .align(Alignment.TopEnd)
                .offset(x = 40.dp, y = (-40).dp)
                .size(180.dp)
                .blur(50.dp)
                .background(
                    Brush.radialGradient(listOf(app.accent.copy(alpha = 0.35f), Color.Transparent)),
                    CircleShape
                )
        )
        // Declared after the glow box inside the same Box, so the text and icons draw on top of
        // the glow.
        Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Outlined.Verified, null, Modifier.size(14.dp), tint = Novu.ember)
                Spacer(Modifier.width(6.dp))
                NText(
                    if (model.isInstalled(app)) "Your top app" else "Featured",
                    NovuType.labelSm, color = Novu.tint, bold = true,
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                AppIcon(app, size = 76.dp)
                Spacer(Modifier.width(16.dp))
                Column(Modifier.weight(1f)) {
                    // The headline style is copied with a larger size and a single line, so long
                    // names are cut rather than wrapped.
                    NText(app.name, NovuType.headlineLg.copy(fontSize = 28.sp, lineHeight = 34.sp), maxLines = 1)
                    NText(app.tagline, NovuType.bodySm, color = Novu.onSurface, maxLines = 2)
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The category label takes the remaining width, which pushes the button to the end
                // of the row.
                NText(app.category.label, NovuType.labelSm, color = app.accent, bold = true, modifier = Modifier.weight(1f))
                GetOpenButton(app, model)
            }
        }
    }
}

/**
 * Draws one list row for an app: icon, name with an optional Arabic name, tagline, and a category
 * line with an installed marker. Tapping the row calls `onClick`, while the trailing
 * `GetOpenButton` acts on the app directly.
 */
@Composable
fun StoreRow(app: NovuApp, model: NovuViewModel, onClick: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .clip(NovuShapes.md)
            .background(Novu.containerLow)
            .clickable(onClick = onClick)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AppIcon(app, size = 56.dp)
        Spacer(Modifier.width(14.dp))
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Using weight with fill = false lets the name shrink to make room for the Arabic
                // name, without stretching when it is short.
                NText(app.name, NovuType.bodyMd, fontWeight = FontWeight.Bold, maxLines = 1, modifier = Modifier.weight(1f, fill = false))
                // The Arabic name and its spacer are added only when `arabicName` is non-null.
                app.arabicName?.let { ar ->
                    Spacer(Modifier.width(6.dp))
                    NText(ar, NovuType.bodySm, color = Novu.muted, maxLines = 1)
                }
            }
            NText(app.tagline, NovuType.bodySm, color = Novu.muted, maxLines = 1)
            Row(Modifier.padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                Dot(app.accent, 6.dp)
                Spacer(Modifier.width(5.dp))
                NText(
                    app.category.label,
                    NovuType.labelSm.copy(letterSpacing = 0.8.sp),
                    color = Novu.muted,
                    bold = true,
                )
                // The "Installed" suffix follows the category label on the same line and appears
                // only for installed apps.
                if (model.isInstalled(app)) {
                    NText(
                        "  •  Installed",
                        NovuType.labelSm.copy(letterSpacing = 0.8.sp),
                        color = Novu.ember,
                        bold = true,
                    )
                }
            }
        }
        Spacer(Modifier.width(10.dp))
        // The spacer and a fixed-width button stay at the row's end because the middle column
        // takes the weight.
        GetOpenButton(app, model)
    }
}
