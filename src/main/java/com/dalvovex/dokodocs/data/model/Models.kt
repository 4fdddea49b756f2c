package com.dalvovex.dokodocs.data.model

import com.dalvovex.dokodocs.core.image.ImageFilter

/**
 * A stored document: its PDF, its page count and the folder of its document type. Dates are epoch
 * milliseconds.
 */
data class Document(
    val id: Long = 0,
    val title: String,
    val localPdfPath: String,
    val createdAt: Long,
    val updatedAt: Long = createdAt,
    val pageCount: Int,
    val isFavorite: Boolean = false,
    val folderId: Long? = null,
)

/**
 * One page of a document: the image it was exported from, and the filter and rotation the PDF
 * applies to it.
 */
data class Page(
    val id: Long = 0,
    val documentId: Long,
    val pageIndex: Int,
    val localImagePath: String,
    val filter: ImageFilter = ImageFilter.ORIGINAL,
    val rotation: Int = 0,
)

/** A folder holds the documents of one document type. */
data class Folder(
    val id: Long,
    val name: String,
    val docType: String,
)

/** A saved signature image (a transparent PNG). */
data class Signature(
    val id: Long = 0,
    val name: String,
    val imagePath: String,
    val createdAt: Long = System.currentTimeMillis(),
)

/** calendar is "ad" or "bs"; language "en" or "ne"; theme "system", "light" or "dark". */
data class UserSettings(
    val onboardingComplete: Boolean = false,
    val calendar: String = "ad",
    val language: String = "en",
    val theme: String = "system",
)
