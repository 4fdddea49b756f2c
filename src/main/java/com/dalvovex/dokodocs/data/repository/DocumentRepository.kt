package com.dalvovex.dokodocs.data.repository

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.dalvovex.dokodocs.core.image.ImageFilter
import com.dalvovex.dokodocs.data.model.Document
import com.dalvovex.dokodocs.data.model.Folder
import com.dalvovex.dokodocs.data.model.Page
import com.dalvovex.dokodocs.data.model.Signature
import com.dalvovex.dokodocs.ui.scan.docTypeOptions
import java.io.File

/**
 * Documents, their pages, the folders (one per document type, made with the database) and the
 * saved signatures, on Android's SQLite. Every call blocks: run it off the main thread.
 */
class DocumentRepository(context: Context) :
    SQLiteOpenHelper(context, "documents.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE folders (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, doc_type TEXT NOT NULL UNIQUE)")
        db.execSQL(
            "CREATE TABLE documents (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL, " +
                "local_pdf_path TEXT NOT NULL, created_at INTEGER NOT NULL, updated_at INTEGER NOT NULL, " +
                "page_count INTEGER NOT NULL, is_favorite INTEGER NOT NULL DEFAULT 0, folder_id INTEGER)"
        )
        db.execSQL(
            "CREATE TABLE pages (id INTEGER PRIMARY KEY AUTOINCREMENT, document_id INTEGER NOT NULL, " +
                "page_index INTEGER NOT NULL, local_image_path TEXT NOT NULL, filter TEXT NOT NULL, rotation INTEGER NOT NULL)"
        )
        db.execSQL("CREATE TABLE signatures (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, image_path TEXT NOT NULL, created_at INTEGER NOT NULL)")
        for (type in docTypeOptions) {
            db.insert("folders", null, ContentValues().apply { put("name", type.label); put("doc_type", type.id) })
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    fun getFolders(): List<Folder> =
        readableDatabase.rawQuery("SELECT id, name, doc_type FROM folders ORDER BY id", null).use { c ->
            c.map { Folder(it.getLong(0), it.getString(1), it.getString(2)) }
        }

    fun getFolderIdForType(docType: String): Long? =
        readableDatabase.rawQuery("SELECT id FROM folders WHERE doc_type = ?", arrayOf(docType)).use { c ->
            if (c.moveToFirst()) c.getLong(0) else null
        }

    /** All documents, newest first. */
    fun getAllDocuments(): List<Document> = queryDocuments(null, null)

    fun getDocumentById(id: Long): Document? = queryDocuments("id = ?", arrayOf(id.toString())).firstOrNull()

    private fun queryDocuments(where: String?, args: Array<String>?): List<Document> =
        readableDatabase.query(
            "documents",
            arrayOf("id", "title", "local_pdf_path", "created_at", "updated_at", "page_count", "is_favorite", "folder_id"),
            where, args, null, null, "created_at DESC, id DESC",
        ).use { c ->
            c.map {
                Document(
                    id = it.getLong(0),
                    title = it.getString(1),
                    localPdfPath = it.getString(2),
                    createdAt = it.getLong(3),
                    updatedAt = it.getLong(4),
                    pageCount = it.getInt(5),
                    isFavorite = it.getInt(6) != 0,
                    folderId = if (it.isNull(7)) null else it.getLong(7),
                )
            }
        }

    fun getPagesForDocumentSync(documentId: Long): List<Page> =
        readableDatabase.query(
            "pages", arrayOf("id", "document_id", "page_index", "local_image_path", "filter", "rotation"),
            "document_id = ?", arrayOf(documentId.toString()), null, null, "page_index",
        ).use { c ->
            c.map {
                Page(it.getLong(0), it.getLong(1), it.getInt(2), it.getString(3), ImageFilter.valueOf(it.getString(4)), it.getInt(5))
            }
        }

    /** Stores the document and its pages in one transaction; returns the document's new id. */
    fun insertDocument(document: Document, pages: List<Page>): Long {
        val db = writableDatabase
        db.beginTransaction()
        try {
            val id = db.insertOrThrow("documents", null, ContentValues().apply {
                put("title", document.title)
                put("local_pdf_path", document.localPdfPath)
                put("created_at", document.createdAt)
                put("updated_at", document.updatedAt)
                put("page_count", document.pageCount)
                put("is_favorite", if (document.isFavorite) 1 else 0)
                put("folder_id", document.folderId)
            })
            for (page in pages) {
                db.insertOrThrow("pages", null, ContentValues().apply {
                    put("document_id", id)
                    put("page_index", page.pageIndex)
                    put("local_image_path", page.localImagePath)
                    put("filter", page.filter.name)
                    put("rotation", page.rotation)
                })
            }
            db.setTransactionSuccessful()
            return id
        } finally {
            db.endTransaction()
        }
    }

    private fun updateDocument(id: Long, values: ContentValues) {
        values.put("updated_at", System.currentTimeMillis())
        writableDatabase.update("documents", values, "id = ?", arrayOf(id.toString()))
    }

    fun updateTitle(id: Long, title: String) = updateDocument(id, ContentValues().apply { put("title", title) })

    fun updateDate(id: Long, createdAt: Long) = updateDocument(id, ContentValues().apply { put("created_at", createdAt) })

    fun setFavorite(id: Long, favorite: Boolean) =
        updateDocument(id, ContentValues().apply { put("is_favorite", if (favorite) 1 else 0) })

    /** Removes the document's rows, its PDF and its page images. */
    fun deleteDocument(document: Document) {
        val pages = getPagesForDocumentSync(document.id)
        val db = writableDatabase
        db.delete("pages", "document_id = ?", arrayOf(document.id.toString()))
        db.delete("documents", "id = ?", arrayOf(document.id.toString()))
        pages.forEach { File(it.localImagePath).delete() }
        File(document.localPdfPath).delete()
    }

    fun getSignatures(): List<Signature> =
        readableDatabase.rawQuery("SELECT id, name, image_path, created_at FROM signatures ORDER BY created_at DESC, id DESC", null).use { c ->
            c.map { Signature(it.getLong(0), it.getString(1), it.getString(2), it.getLong(3)) }
        }

    fun insertSignature(signature: Signature): Long =
        writableDatabase.insertOrThrow("signatures", null, ContentValues().apply {
            put("name", signature.name)
            put("image_path", signature.imagePath)
            put("created_at", signature.createdAt)
        })

    fun deleteSignature(signature: Signature) {
        writableDatabase.delete("signatures", "id = ?", arrayOf(signature.id.toString()))
        File(signature.imagePath).delete()
    }

    private inline fun <T> Cursor.map(row: (Cursor) -> T): List<T> {
        val out = ArrayList<T>(count)
        while (moveToNext()) out.add(row(this))
        return out
    }
}
