/*
 * Hosts the settings reached from the Feed's menu: a dialog of switches for the filter controls, a
 * dialog for managing categories, and backup and restore through the system document pickers.
 * SettingsDialogs stays composed while no setting is open, so the two activity-result launchers it
 * registers are in place when a picker returns. The open entry is matched by its name in SETTINGS.
 * Backup and restore run in the view model's coroutine scope and report their outcome through a
 * UiMessage.
 */
package com.selvelor.macat.ui.settings

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewModelScope
import com.selvelor.macat.MaCatApp
import com.selvelor.macat.data.FilterVisibility
import com.selvelor.macat.ui.CatalogueViewModel
import com.selvelor.macat.ui.UiMessage
import kotlinx.coroutines.launch

/** The settings the Feed's "More options" menu offers; [SettingsDialogs] opens them. */
val SETTINGS = listOf("Filter controls", "Categories", "Back up", "Restore")

/** Opens the setting [open] names (one of [SETTINGS]): its dialog, or the system picker for a backup file. */
@Composable
fun SettingsDialogs(viewModel: CatalogueViewModel, open: String?, onClose: () -> Unit) {
    // Requires the application object to be MaCatApp; the cast throws otherwise.
    val backups = (LocalContext.current.applicationContext as MaCatApp).backupManager
    // Says how many items went, or that it failed.
    fun run(uri: Uri?, action: String, done: String, work: suspend (Uri) -> Int) {
        // A null uri means the picker was closed without a choice, so nothing is run or reported.
        uri ?: return
        // Launched in the view model's scope, so the work continues after the dialog or this
        // screen leaves composition.
        viewModel.viewModelScope.launch {
            // work returns a count: a backup that returns 12 gives "12 items backed up". Any
            // Exception it throws gives "Back up failed" instead.
            val text = try {
                "${work(uri)} items $done"
            } catch (e: Exception) {
                "$action failed"
            }
            viewModel.showMessage(UiMessage(text))
        }
    }
    // The callback passes the created document's uri, or null if the user cancelled, to run, which
    // performs the backup into it.
    val backup = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/zip")) {
        run(it, "Back up", "backed up", backups::backup)
    }
    // The callback passes the chosen document's uri to run for restoring. The mime types given at
    // launch limit which documents can be picked.
    val restore = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) {
        run(it, "Restore", "restored", backups::restore)
    }
    // Values must match the SETTINGS names exactly; any other value, including null, shows
    // nothing. For the two picker entries, the effect launches the picker and calls onClose at
    // once. open then returns to null, so choosing the entry again starts a new effect.
    when (open) {
        "Filter controls" -> FilterControlsDialog(viewModel, onClose)
        "Categories" -> CategoriesDialog(viewModel, onClose)
        "Back up" -> LaunchedEffect(Unit) { backup.launch("catalogue.zip"); onClose() }
        "Restore" -> LaunchedEffect(Unit) { restore.launch(arrayOf("application/zip")); onClose() }
    }
}

/** A switch for each filter control, saying whether the Feed and the Grid show it. */
@Composable
private fun FilterControlsDialog(viewModel: CatalogueViewModel, onClose: () -> Unit) {
    val shown by viewModel.filterVisibility.collectAsState()
    // This order must match both the labels below and the order of FilterVisibility's constructor
    // parameters.
    val flags = with(shown) { listOf(categories, colours, favourites, search, sort) }
    SettingsDialog("Filter controls", onClose) {
        listOf("Categories", "Colours", "Favourites", "Search", "Sort").forEachIndexed { i, label ->
            val toggle = Modifier.fillMaxWidth().toggleable(flags[i]) {
                // Copies the flags and changes only index i. For example, turning Search (index 3)
                // off when all are on gives FilterVisibility(true, true, true, false, true).
                val f = flags.toMutableList().apply { set(i, it) }
                viewModel.setFilterVisibility(FilterVisibility(f[0], f[1], f[2], f[3], f[4]))
            }
            Row(toggle, verticalAlignment = Alignment.CenterVertically) {
                Text(label, Modifier.weight(1f))
                // The switch has no handler of its own; the row's toggleable changes it, so the
                // whole row is one tap target.
                Switch(flags[i], null)
            }
        }
    }
}

/** The categories, each with rename and delete, and a field to add one (or to give the new name). */
@Composable
private fun CategoriesDialog(viewModel: CatalogueViewModel, onClose: () -> Unit) {
    val categories by viewModel.categories.collectAsState()
    var name by remember { mutableStateOf("") }
    var renaming by remember { mutableStateOf<String?>(null) }
    SettingsDialog("Categories", onClose) {
        // A weight with fill set to false lets the list shrink to its content but never push the
        // field and button out of the dialog; beyond that the list scrolls.
        Column(Modifier.weight(1f, false).verticalScroll(rememberScrollState())) {
            categories.forEach { c ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(c, Modifier.weight(1f))
                    // Puts the dialog into rename mode for c and fills the field with its current
                    // name.
                    IconButton({ renaming = c; name = c }) { Icon(Icons.Default.Edit, "Rename $c") }
                    // Deletes the category straight away, without confirmation.
                    IconButton({ viewModel.deleteCategory(c) }) { Icon(Icons.Default.Delete, "Delete $c") }
                }
            }
        }
        // Read once per composition, so the label, the action and the button text all agree on
        // which mode the dialog is in.
        val from = renaming
        OutlinedTextField(name, { name = it }, label = { Text(from?.let { "New name for $it" } ?: "New category") }, singleLine = true)
        TextButton(
            {
                // The name is passed as typed, untrimmed. The button is enabled only for a
                // non-blank name, so a whitespace-only name never reaches this line.
                if (from == null) viewModel.addCategory(name) else viewModel.renameCategory(from, name)
                // Both fields reset after each add or rename, which returns the dialog to add
                // mode.
                name = ""
                renaming = null
            },
            enabled = name.isNotBlank(),
        ) { Text(if (from == null) "Add" else "Rename") }
    }
}

/**
 * Shared dialog shell: Done and a tap outside both just call onClose, and the content is laid out
 * in a column.
 */
@Composable
private fun SettingsDialog(title: String, onClose: () -> Unit, content: @Composable ColumnScope.() -> Unit) =
    AlertDialog(onClose, { TextButton(onClose) { Text("Done") } }, title = { Text(title) }, text = { Column(content = content) })
