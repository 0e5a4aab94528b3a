package cache.disk

import java.io.BufferedWriter
import java.io.Closeable
import java.io.EOFException
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FilterOutputStream
import java.io.IOException
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.io.Writer
import java.nio.charset.Charset
import java.util.concurrent.Callable
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import net.cydalio.cache.exceptions.InvalidCacheFileNameException
import net.cydalio.logger.Lumber

class DiskLruCache private constructor(private val directory: File, val maxSize: Long) : Closeable {

  private val journalFile: File = File(directory, JOURNAL_FILE)
  private val journalFileTmp: File = File(directory, JOURNAL_FILE_TEMP)
  private val journalFileBackup: File = File(directory, JOURNAL_FILE_BACKUP)
  /**
   * Access-ordered map: iteration starts at the least recently used entry, which trimToSize relies
   * on to pick what to evict. Lookups with get() also reorder it.
   */
  private val lruEntries = LinkedHashMap<Key, Entry>(0, 0.75f, true)

  private var journalWriter: Writer? = null
  private var currentSize: Long = 0
  private var redundantOpCount: Int = 0

  private val lock = Any()

  /**
   * This cache uses a single background thread to evict entries. Clean up tasks must be invoked
   * while holding the lock on [lock].
   */
  private val executorService: ThreadPoolExecutor =
      ThreadPoolExecutor(
          0,
          1,
          (KEEP_ALIVE_TIME_SECONDS).toLong(),
          TimeUnit.SECONDS,
          LinkedBlockingQueue())
  private val cleanupCallable = Callable {
    synchronized(lock) {
      // A null writer means the cache was closed before the queued task ran.
      if (journalWriter == null) {
        return@synchronized
      }

      trimToSize()

      if (journalRebuildRequired()) {
        rebuildJournal()
        redundantOpCount = 0
      }
    }
  }

  /** Replays the journal file into [lruEntries]. */
  @Throws(IOException::class)
  private fun readJournal() {
    val reader = StrictLineReader(FileInputStream(journalFile), charset)
    var currentLineNum: Int = 0
    try {
      while (true) {
        processJournalLine(reader.readLine())
        currentLineNum++
      }
    } catch (eofException: EOFException) {
      // Every journal line that doesn't map to a live entry is redundant. For example, 10 lines
      // replayed into 3 entries gives 7.
      redundantOpCount = currentLineNum - lruEntries.size
      // A last line with no newline means a write was cut off, so the journal is rewritten from
      // the entries already loaded.
      if (reader.isEof) {
        rebuildJournal()
      }
      // reader will be closed in finally
    } finally {
      closeSilently(reader)
    }
  }

  @Throws(IOException::class)
  private fun processJournalLine(line: String) {
    val result = journalLineRegex.find(line) ?: throw IOException("unexpected registry line: $line")

    val op = result.groupValues[1]
    val subDirPath = result.groupValues[2]
    val fileName = result.groupValues[3]

    val key = Key(subDirPath, fileName)

    if (op == REMOVE) {
      lruEntries.remove(key)
      return
    }

    var entry = lruEntries[key]
    if (entry == null) {
      entry = Entry(directory, key)
      lruEntries[key] = entry
    }

    when (op) {
      DIRTY -> entry.currentEditor = EditorImpl(entry)
      CLEAN -> {
        entry.readable = true
        entry.currentEditor = null
        try {
          entry.length = result.groupValues[4].toLong()
        } catch (e: NumberFormatException) {
          throw IOException("File length from registry not valid: $line")
        }
      }
      // Only the lookup matters here: in an access-ordered map it moves the entry to the most
      // recently used end.
      READ ->
          // Accessing the entry marks it as recently used.
          lruEntries[key]
      else -> throw IOException("unexpected registry line: $line")
    }
  }

  /**
   * Runs after replay, so any entry still holding an editor had a DIRTY line with no later CLEAN
   * or REMOVE. That is an edit that never finished, so its files are deleted and the entry is
   * dropped.
   */
  private fun processJournal() {
    // A leftover temp journal comes from a rebuild that stopped before its rename and is never
    // read.
    deleteIfExists(journalFileTmp)
    val i = lruEntries.values.iterator()
    while (i.hasNext()) {
      val entry = i.next()
      if (entry.currentEditor == null) {
        currentSize += entry.length
      } else {
        entry.currentEditor = null
        deleteIfExists(entry.getCleanFile())
        deleteIfExists(entry.getDirtyFile())
        i.remove()
      }
    }

    if (journalWriter == null) {
      journalWriter = BufferedWriter(OutputStreamWriter(FileOutputStream(journalFile, true), charset))
    }
  }

  @Throws(IOException::class)
  private fun rebuildJournal() {
    synchronized(lock) {
      // The current writer is closed before the files are swapped underneath it. It is reopened on
      // the new journal at the end.
      journalWriter?.close()

      OutputStreamWriter(FileOutputStream(journalFileTmp), Charsets.UTF_8).buffered().use { writer ->
        for (entry in lruEntries.values) {
          if (entry.currentEditor == null) {
            writer.write(
                CLEAN + ' ' + entry.key.subDirKey + ' ' + entry.key.fileName + ' ' + entry.length + '\n')
          } else {
            writer.write(DIRTY + ' ' + entry.key.subDirKey + ' ' + entry.key.fileName + '\n')
          }
        }
      }

      // The order matters: the old journal becomes the backup, the temp file becomes the journal,
      // and only then is the backup dropped. If a crash leaves no journal, open() restores the
      // backup.
      if (journalFile.exists()) {
        renameOverwriting(journalFile, journalFileBackup, true)
      }
      renameOverwriting(journalFileTmp, journalFile, false)
      journalFileBackup.delete()

      journalWriter = BufferedWriter(OutputStreamWriter(FileOutputStream(journalFile, true), charset))
    }
  }

  @Throws(IOException::class)
  fun rename(oldKey: Key, newKey: Key): Boolean {
    synchronized(lock) {
      checkNotClosed()
      validateKey(oldKey)
      validateKey(newKey)
      val oldEntry = lruEntries[oldKey] ?: return false
      if (oldEntry.currentEditor != null) {
        return false
      }

      if (lruEntries.containsKey(newKey)) {
        return false
      }

      val entry = getOrCreateEntry(newKey)

      // The DIRTY line is flushed before the file is moved. After a crash mid-rename, replay sees
      // an unfinished edit for newKey and discards it.
      journalWriter!!.write("$DIRTY ${newKey.subDirKey} ${newKey.fileName}\n")
      journalWriter!!.flush()

      val oldFile = oldEntry.getCleanFile()
      val newFile = entry.getCleanFile()
      // A missing old file is not a failure: the rename goes ahead and the new entry gets length
      // 0, since File.length() is 0 for a nonexistent file.
      if (oldFile.exists() && !oldFile.renameTo(newFile)) {
        // Old file exists but couldn't take the name, rename is unsuccessful
        redundantOpCount++
        journalWriter!!.write("$REMOVE ${newKey.subDirKey} ${newKey.fileName}\n")
        journalWriter!!.flush()
        // Undo the entry created above so newKey stays unknown, matching the REMOVE line just
        // written.
        lruEntries.remove(newKey)
        deleteIfExists(newFile)
        return false
      }

      // we don't need the old file anymore
      lruEntries.remove(oldKey)

      entry.readable = true
      entry.length = newFile.length()

      journalWriter!!.write("$REMOVE ${oldKey.subDirKey} ${oldKey.fileName}\n")
      redundantOpCount++
      journalWriter!!.write("$CLEAN ${entry.key.subDirKey} ${entry.key.fileName} ${entry.length}\n")
      journalWriter!!.flush()

      if (journalRebuildRequired()) {
        executorService.submit(cleanupCallable)
      }

      return true
    }
  }

  /**
   * We only rebuild the journal when it will halve the size of the journal and eliminate at least
   * REDUNDANT_OP_COMPACT_THRESHOLD ops.
   */
  private fun journalRebuildRequired(): Boolean {
    // For example, 2500 redundant ops with 1000 entries triggers a rebuild. 2500 ops with 3000
    // entries does not, because the rewrite would not halve the journal.
    return redundantOpCount >= REDUNDANT_OP_COMPACT_THRESHOLD &&
        redundantOpCount >= lruEntries.size
  }

  /** Evicts the least recently used entries until the cache fits in [maxSize]. */
  @Throws(IOException::class)
  private fun trimToSize() {
    while (currentSize > maxSize) {
      val toEvict = lruEntries.entries.firstOrNull { it.value.currentEditor == null } ?: break
      remove(toEvict.key)
    }
  }

  private fun getOrCreateEntry(key: Key): Entry {
    var entry: Entry? = lruEntries[key]
    if (entry == null) {
      entry = Entry(directory, key)
      lruEntries[key] = entry
    }

    return entry
  }

  interface Editor {
    fun newOutputStream(): OutputStream
    @Throws(IOException::class)
    fun abort()
    @Throws(IOException::class)
    fun commit()
  }

  /** Bookkeeping for a cached file represented by a [Key]. */
  private class Entry(
      cacheDirectory: File,
      val key: Key,
  ) {
    /**
     * Keys with the "." subDir place their files directly in the cache directory.
     */
    private val directory: File =
        if (key.subDirKey != UNKNOWN_SUB_DIRECTORY) File(cacheDirectory, key.subDirKey) else cacheDirectory
    var length: Long = 0

    var readable: Boolean = false
    var currentEditor: Editor? = null

    fun ensureDirectory() {
      directory.mkdirs()
    }

    fun getCleanFile(): File {
      ensureDirectory()
      return File(directory, key.fileName)
    }

    fun getDirtyFile(): File {
      ensureDirectory()
      return File(directory, key.fileName + ".tmp")
    }
  }

  /** A key represented by the subDir relative to the DiskLruCache and the actual fileName */
  data class Key(val subDirKey: String, val fileName: String)

  private class NullOutputStream : OutputStream() {
    override fun write(b: Int) {
      // No-op
    }
  }

  private fun validateKey(key: Key) {
    validateComponent(key.subDirKey, isTopLevelFileOrDirName = true)
    // A fileName counts as top level only when it sits in the cache directory itself. A file named
    // "registry" inside a subDir cannot clash with the journal.
    validateComponent(key.fileName, isTopLevelFileOrDirName = key.subDirKey == UNKNOWN_SUB_DIRECTORY)
  }

  companion object {

    /**
     * Raw file shouldn't be the same as housekeeping files to avoid being deleted on initialization
     * sequence.
     */
    private fun validateComponent(key: String, isTopLevelFileOrDirName: Boolean) {
      if (key.isEmpty()) {
        throw InvalidCacheFileNameException("Key must be at least 1 char long")
      }
      for (c in key) {
        // Journal lines are space separated, so whitespace in a key would make its line
        // unparseable on replay.
        if (c.isWhitespace()) {
          throw InvalidCacheFileNameException("Key must not contain white spaces: $key")
        }
      }
      // Raw file shouldn't be the same as housekeeping files to avoid being deleted on
      // initialization, if the current component is a top level file or directory name
      if (isTopLevelFileOrDirName) {
        when (key) {
          JOURNAL_FILE,
          JOURNAL_FILE_TEMP,
          JOURNAL_FILE_BACKUP ->
              throw InvalidCacheFileNameException(
                  "Key can't be in [$JOURNAL_FILE, $JOURNAL_FILE_TEMP, $JOURNAL_FILE_BACKUP]: $key"
              )
        }
      }
    }

    private val charset: Charset = Charsets.UTF_8
    private const val UNKNOWN_SUB_DIRECTORY = "."

    private const val JOURNAL_FILE = "registry"
    private const val JOURNAL_FILE_TEMP = "registry.tmp"
    private const val JOURNAL_FILE_BACKUP = "registry.bkp"

    private const val REMOVE = "REMOVE"
    private const val READ = "READ"
    private const val DIRTY = "DIRTY"
    private const val CLEAN = "CLEAN"

    private const val REDUNDANT_OP_COMPACT_THRESHOLD = 2000

    /**
     * Groups are op, subDir, fileName and an optional length. For example, "CLEAN . photo 1234"
     * gives "CLEAN", ".", "photo" and "1234". Group 4 is empty when the line has no length.
     */
    private val journalLineRegex = "([A-Z]+) (\\S*) (\\S*)(?:$| (\\d+))".toRegex()

    private const val KEEP_ALIVE_TIME_SECONDS = 60

    private val nullOutputStream: OutputStream = NullOutputStream()

    /**
     * @param directory cache directory where the entries are stored
     * @param maxSize allowed max cache size the cache can grow up to
     * @throws IOException if cache directory creation fails or journal file is corrupted beyond
     *   repair
     * @return [DiskLruCache] on success
     */
    fun open(directory: File, maxSize: Long): DiskLruCache {
      // maxSize must be positive; otherwise any cached byte would trigger eviction.
      require(maxSize > 0, { "maxSize <= 0" })

      if (LegacyJournalMigrator.needsMigration(directory, JOURNAL_FILE)) {
        LegacyJournalMigrator.migrate(directory, JOURNAL_FILE, UNKNOWN_SUB_DIRECTORY)
      }

      // If a bkp file exists, use it instead.
      val backupFile = File(directory, JOURNAL_FILE_BACKUP)
      // If the journal exists too, any rebuild had already moved its temp file in, so the backup
      // is stale.
      if (backupFile.exists()) {
        val registryFile = File(directory, JOURNAL_FILE)
        // If journal file also exists just delete backup file.
        if (registryFile.exists()) {
          backupFile.delete()
        } else {
          renameOverwriting(backupFile, registryFile, false)
        }
      }

      directory.mkdirs()
      var cache: DiskLruCache = DiskLruCache(directory, maxSize)

      if (cache.journalFile.exists()) {
        try {
          cache.readJournal()
        } catch (journalIsCorrupt: IOException) {
          Lumber.e(journalIsCorrupt, "Deleting cache as it is corrupt")
          cache.delete()
          // The fresh instance starts with no entries; processJournal below then opens an empty
          // journal for it in the re-created directory.
          directory.mkdirs()
          cache = DiskLruCache(directory, maxSize)
        }
      }

      cache.processJournal()
      return cache
    }

    private fun closeSilently(closeable: Closeable) {
      try {
        closeable.close()
      } catch (e: RuntimeException) {
        throw e
      } catch (ignored: Exception) {
      }
    }

    private fun deleteRecursively(directory: File) {
      // listFiles() returns null for a path that isn't a readable directory. Only the contents are
      // deleted; the directory itself stays.
      for (file in directory.listFiles() ?: throw IOException("not a readable directory: $directory")) {
        if (file.isDirectory) {
          deleteRecursively(file)
        }
        if (!file.delete()) {
          throw IOException("failed to delete file: $file")
        }
      }
    }

    private fun deleteIfExists(file: File) {
      if (file.exists() && !file.delete()) {
        throw IOException()
      }
    }

    private fun renameOverwriting(from: File, to: File, overwrite: Boolean) {
      if (overwrite) {
        deleteIfExists(to)
      }
      if (!from.renameTo(to)) {
        throw IOException()
      }
    }
  }

  private inner class EditorImpl(val entry: Entry) : Editor {
    private var hasErrors: Boolean = false
    private var committed: Boolean = false

    override fun newOutputStream(): OutputStream {
      return synchronized(this@DiskLruCache.lock) {
        if (entry.currentEditor !== this) {
          throw IllegalStateException()
        }
        val dirtyFile = entry.getDirtyFile()
        var fileOutputStream: OutputStream
        try {
          // The directory may have been removed since getDirtyFile() created it, so it is
          // recreated and the open is retried once.
          fileOutputStream = dirtyFile.outputStream()
        } catch (ignored: FileNotFoundException) {
          entry.ensureDirectory()

          try {
            fileOutputStream = dirtyFile.outputStream()
          } catch (ignored: FileNotFoundException) {
            // The directory removal is probably in progress
            fileOutputStream = nullOutputStream
          }
        }
        EditorOutputStream(fileOutputStream)
      }
    }

    @Throws(IOException::class)
    override fun abort() {
      completeEdit(this, false)
    }

    /**
     * Swallows [IOException]s of the wrapped [OutputStream] and records them, so that [commit]
     * discards the partially written entry
     */
    private inner class EditorOutputStream(out: OutputStream) : FilterOutputStream(out) {
      override fun close() {
        try {
          out.close()
        } catch (closeException: IOException) {
          hasErrors = true
        }
      }

      override fun flush() {
        try {
          out.flush()
        } catch (flushException: IOException) {
          hasErrors = true
        }
      }

      override fun write(oneByte: Int) {
        try {
          out.write(oneByte)
        } catch (writeException: IOException) {
          hasErrors = true
        }
      }

      override fun write(buffer: ByteArray, offset: Int, length: Int) {
        try {
          out.write(buffer, offset, length)
        } catch (e: IOException) {
          hasErrors = true
        }
      }
    }

    @Throws(IOException::class)
    override fun commit() {
      if (hasErrors) {
        completeEdit(this, false)
        // completeEdit has already cleared the editor, so remove() does not refuse the entry as
        // being edited.
        remove(entry.key) // the previous entry is only partial, remove it.
      } else {
        completeEdit(this, true)
      }
      committed = true
    }
  }

  private fun checkNotClosed() {
    check(journalWriter != null, ({ "cache is closed" }))
  }

  @Throws(IOException::class)
  private fun completeEdit(editor: EditorImpl, success: Boolean) {
    synchronized(this@DiskLruCache.lock) {
      val entry = editor.entry
      if (entry.currentEditor !== editor) {
        throw IllegalStateException()
      }

      val dirty = entry.getDirtyFile()
      if (!success) {
        deleteIfExists(dirty)
      } else if (dirty.exists()) {
        val clean = entry.getCleanFile()
        // The rename replaces any previous clean file, and the size delta is applied against the
        // old length. For example, old 100, new 250 and total 1000 gives 1150.
        dirty.renameTo(clean)
        val oldLength = entry.length
        val newLength = clean.length()
        entry.length = newLength
        currentSize = currentSize - oldLength + newLength
      }

      redundantOpCount++
      entry.currentEditor = null
      // A failed edit on an entry that was readable keeps the previous clean file. One that was
      // never readable has nothing to fall back on and is removed.
      if (entry.readable || success) {
        entry.readable = true
        journalWriter!!.write("$CLEAN ${entry.key.subDirKey} ${entry.key.fileName} ${entry.length}\n")
      } else {
        lruEntries.remove(entry.key)
        journalWriter!!.write("$REMOVE ${entry.key.subDirKey} ${entry.key.fileName}\n")
      }
      journalWriter!!.flush()

      // Eviction and journal compaction run on the single background thread, not inside the
      // caller's edit.
      if (currentSize > maxSize || journalRebuildRequired()) {
        executorService.submit(cleanupCallable)
      }
    }
  }

  /**
   * Removes the file for [key] from the cache.
   *
   * @return `false` if there is no such entry or the entry is currently being edited
   * @throws IOException if the cache is closed or the file can't be deleted
   */
  @Throws(IOException::class)
  fun remove(key: Key): Boolean {
    synchronized(lock) {
      checkNotClosed()
      validateKey(key)
      val entry = lruEntries[key]
      // An entry under edit is left alone; false is returned without touching the journal.
      if (entry?.currentEditor != null) {
        return false
      }

      entry ?: return false

      val file = entry.getCleanFile()
      if (file.exists() && !file.delete()) {
        throw IOException("failed to delete $file")
      }
      currentSize -= entry.length
      redundantOpCount++
      journalWriter!!.append("$REMOVE ${key.subDirKey} ${key.fileName}\n")
      lruEntries.remove(key)

      if (journalRebuildRequired()) {
        executorService.submit(cleanupCallable)
      }
    }
    return true
  }

  @Throws(IOException::class)
  fun remove(fileName: String): Boolean {
    val key = Key(UNKNOWN_SUB_DIRECTORY, fileName)
    return remove(key)
  }

  /**
   * Close the cache. Stored values will remain on the filesystem.
   *
   * @throws IOException while closing streams
   */
  override fun close() {
    synchronized(lock) {
      if (journalWriter == null) {
        return // Already closed.
      }
      // Copied because aborting an edit can remove the entry from the map during the loop.
      for (entry in ArrayList(lruEntries.values)) {
        entry.currentEditor?.abort()
      }
      // Trimming runs here while the writer is still open, since remove() needs it.
      trimToSize()
      journalWriter!!.close()
      journalWriter = null
    }
  }

  /** Size of the whole cache in bytes. */
  fun size(): Long {
    synchronized(lock) {
      return currentSize
    }
  }

  /**
   * Delete the cache.
   *
   * @throws IOException if files deletion fails
   */
  fun delete() {
    close()
    deleteRecursively(directory)
  }

  /**
   * Edit the file of [key], located in its subDir or in the top level directory when the subDir is
   * [UNKNOWN_SUB_DIRECTORY]
   *
   * @param key [DiskLruCache.Key]
   * @return [Editor] if editing the file is successful, but return `null` when other editors for
   *   the same file is open
   * @throws IOException depending on the cache status or broken file system
   */
  fun edit(key: Key): Editor? {
    synchronized(lock) {
      checkNotClosed()
      validateKey(key)
      var entry: Entry? = lruEntries[key]
      if (entry?.currentEditor != null) {
        return null
      } // Another edit is in progress.
      if (entry == null) {
        entry = Entry(directory, key)
        lruEntries[key] = entry
      }
      val editor = EditorImpl(entry)
      // At most one editor per entry. edit() returns null while this one is unfinished.
      entry.currentEditor = editor

      // Flush the journal before creating files to prevent file leaks.
      journalWriter!!.write("$DIRTY ${key.subDirKey} ${key.fileName}\n")
      journalWriter!!.flush()
      return editor
    }
  }

  /** Edit a file in the top level directory of the [DiskLruCache] */
  fun edit(fileName: String): Editor? {
    val key = Key(UNKNOWN_SUB_DIRECTORY, fileName)
    return edit(key)
  }

  /**
   * @param key [Key] of the cached file
   * @param considerOpForLru whether the access is recorded as a read for the LRU order
   * @return the readable [File], or `null` if there is none
   * @throws IOException if the cache is closed or the journal can't be written
   */
  @Throws(IOException::class)
  fun getFile(key: Key, considerOpForLru: Boolean): File? {
    synchronized(lock) {
      checkNotClosed()
      validateKey(key)
      val entry = lruEntries[key] ?: return null

      // An entry that has only been edited, never committed, has no clean file to hand out.
      if (!entry.readable) {
        return null
      }

      try {
        val file = entry.getCleanFile()
        if (!file.exists()) {
          return null
        }

        // Only reads that opt in reorder the LRU, through the lookup above, and add a READ line.
        if (considerOpForLru) {
          redundantOpCount++
          journalWriter!!.append("$READ ${key.subDirKey} ${key.fileName}\n")
          if (journalRebuildRequired()) {
            executorService.submit(cleanupCallable)
          }
        }

        return file
      } catch (e: FileNotFoundException) {
        return null
      }
    }
  }

  /**
   * Return [File] on success
   *
   * @param fileName the cache entry to access
   */
  @Throws(IOException::class)
  fun getFile(fileName: String, considerOpForLru: Boolean): File? {
    val key = Key(UNKNOWN_SUB_DIRECTORY, fileName)
    return getFile(key, considerOpForLru)
  }
}
