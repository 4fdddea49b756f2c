// Stand-in for androidx.core.content.FileProvider (androidx.core is not served here): only
// getUriForFile, building the content uri that a share intent carries for a file.
package androidx.core.content

import android.content.Context
import android.net.Uri
import java.io.File

open class FileProvider {
    companion object {
        /**
         * This ignores the context and path config. androidx throws for files outside its
         * configured roots.
         */
        @JvmStatic
        fun getUriForFile(context: Context, authority: String, file: File): Uri =
            Uri.Builder().scheme("content").authority(authority)
                .appendPath("files").appendEncodedPath(file.absolutePath.trimStart('/')).build()
    }
}
