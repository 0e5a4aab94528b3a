/*
 * Holds a folder title and an optional id. The private constructor forces use of the two
 * factories: createFolder leaves folderId null, and createFolderWithId sets it.
 */
package app.fields

import java.util.UUID

class Folder2 {
    private constructor(folderId: UUID?, folderTitle: String) {
        this.folderId = folderId
        this.folderTitle = folderTitle
    }

    companion object {
        fun createFolder(folderTitle: String): Folder2 {
            return Folder2(null, folderTitle)
        }

        fun createFolderWithId(folderId: UUID, folderTitle: String): Folder2 {
            return Folder2(folderId, folderTitle)
        }
    }

    val folderId: UUID?
    val folderTitle: String

}
