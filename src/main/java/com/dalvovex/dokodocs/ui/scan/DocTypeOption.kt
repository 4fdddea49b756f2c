package com.dalvovex.dokodocs.ui.scan

import com.dalvovex.dokodocs.viewmodel.ScanViewModel

/** A document type of the camera screen's chips; each has its folder. */
data class DocTypeOption(val id: String, val label: String)

val docTypeOptions = listOf(
    DocTypeOption("general", "General"),
    DocTypeOption("receipt", "Receipts"),
    DocTypeOption("id_card", "ID Cards"),
    DocTypeOption("invoice", "Invoices"),
    DocTypeOption("notes", "Notes"),
)

internal fun docTypeClick(viewModel: ScanViewModel, type: DocTypeOption): () -> Unit = { viewModel.selectDocType(type.id) }
