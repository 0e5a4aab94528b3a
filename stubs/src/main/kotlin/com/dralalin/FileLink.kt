// Stand-in for the file-picker SDK's stored-file reference (com.dralalin.FileLink): the handle an upload got.
package com.dralalin

import java.io.Serializable

class FileLink(val handle: String?) : Serializable
