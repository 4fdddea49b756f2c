/*
 * Exposes the documents, folders and signatures as read-only StateFlows backed by private mutable
 * flows. Each mutating method runs its repository work in a viewModelScope coroutine, after which
 * reload reads all three lists again and publishes them. Settings come straight from the settings
 * repository's flow, and a collector rebuilds dateFormatter whenever they change. selectedFolderId
 * is only in-memory state and is never written to a repository.
 */
package com.dalvovex.dokodocs.viewmodel

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvovex.dokodocs.core.calendar.DateFormatter
import com.dalvovex.dokodocs.core.image.ImageProcessor
import com.dalvovex.dokodocs.data.model.Document
import com.dalvovex.dokodocs.data.model.Folder
import com.dalvovex.dokodocs.data.model.Signature
import com.dalvovex.dokodocs.data.model.UserSettings
import com.dalvovex.dokodocs.data.repository.DocumentRepository
import com.dalvovex.dokodocs.data.repository.SettingsRepository
import java.io.File
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The app's shared state: documents, folders, signatures and settings. Every repository call runs
 * on the IO dispatcher and is followed by a reload of the lists.
 */
class MainViewModel(
    private val appContext: Context,
    val documentRepo: DocumentRepository,
    val settingsRepo: SettingsRepository,
) : ViewModel() {
    /**
     * The repository's flow is exposed as it is; this class keeps no copy of the settings.
     */
    val settings: StateFlow<UserSettings> = settingsRepo.settings

    private val _documents = MutableStateFlow<List<Document>>(emptyList())
    val documents: StateFlow<List<Document>> = _documents.asStateFlow()

    private val _folders = MutableStateFlow<List<Folder>>(emptyList())
    val folders: StateFlow<List<Folder>> = _folders.asStateFlow()

    private val _signatures = MutableStateFlow<List<Signature>>(emptyList())
    val signatures: StateFlow<List<Signature>> = _signatures.asStateFlow()

    private val _selectedFolderId = MutableStateFlow<Long?>(null)
    val selectedFolderId: StateFlow<Long?> = _selectedFolderId.asStateFlow()

    /** Formats dates in the calendar and language the settings choose; replaced when they change. */
    var dateFormatter by mutableStateOf(DateFormatter(settings.value))
        /**
         * Only the settings collector replaces it; as Compose state, any composable that reads it
         * recomposes on each change.
         */
        private set

    init {
        // Collecting a StateFlow emits its current value first, so the formatter is rebuilt once
        // right away with the same settings.
        viewModelScope.launch { settings.collect { dateFormatter = DateFormatter(it) } }
        // The lists stay empty until this first reload completes.
        refresh()
    }

    /**
     * Each call gets its own coroutine, so two calls can run at the same time. Each reload follows
     * only its own block.
     */
    private fun io(block: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            block()
            reload()
        }
    }

    /**
     * The three lists are published one after another, so a collector can briefly see new
     * documents next to old folders.
     */
    private fun reload() {
        _documents.value = documentRepo.getAllDocuments()
        _folders.value = documentRepo.getFolders()
        _signatures.value = documentRepo.getSignatures()
    }

    /**
     * An empty block, so this only reloads.
     */
    fun refresh() = io {}

    /** Filters home to one folder; null shows every document. */
    fun setSelectedFolder(folderId: Long?) {
        _selectedFolderId.value = folderId
    }

    /**
     * The new flag is the negation of the value on the Document passed in: a doc with isFavorite
     * false is set to true.
     */
    fun toggleFavorite(doc: Document) = io { documentRepo.setFavorite(doc.id, !doc.isFavorite) }

    fun deleteDocument(doc: Document) = io { documentRepo.deleteDocument(doc) }

    fun updateTitle(documentId: Long, title: String) = io { documentRepo.updateTitle(documentId, title) }

    /**
     * Stored as epoch milliseconds.
     */
    fun updateDate(documentId: Long, date: Date) = io { documentRepo.updateDate(documentId, date.time) }

    /** Saves the drawn signature as a PNG under the app's files dir and stores it. */
    fun saveSignature(name: String, bitmap: Bitmap) = io {
        // The name comes from the current time in milliseconds, under a "signatures" folder in the
        // app's private files dir.
        val file = File(File(appContext.filesDir, "signatures"), "sig_${System.currentTimeMillis()}.png")
        ImageProcessor.saveBitmapToFile(bitmap, file)
        // The signature row keeps the file's absolute path; the image itself stays in that file.
        documentRepo.insertSignature(Signature(name = name, imagePath = file.absolutePath))
    }

    fun deleteSignature(signature: Signature) = io { documentRepo.deleteSignature(signature) }
}
