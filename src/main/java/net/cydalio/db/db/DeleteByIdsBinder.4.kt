package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement

import java.util.UUID

internal class DeleteByIdsBinder constructor(
  private val ids: Collection<UUID>,
  private val impl: FormSectionRecordInputsQueriesImpl
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(execute: SqlPreparedStatement) {
    val ____ids = ids
    // SQL placeholders are 1-based, so element i binds to index i + 1; three ids fill placeholders
    // 1, 2 and 3. The statement must have exactly ids.size placeholders.
    ____ids.forEachIndexed { i, it ->
        execute.bindString(
          index = i + 1,
          string = impl.database.form_section_record_inputsAdapter.idAdapter.encode(it)
        )
    }
  }
}
