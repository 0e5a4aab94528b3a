package net.cydalio.db.tables

import net.cydalio.db.tables.dbModelMappers.DbModelMapper
import net.cydalio.models.Model

// Written for the tables here, which call a mapper with the row as argument
// (XDbModelMapper.mapToModel(row)); DbModelMapper declares the mappings on the row itself.

internal fun <M : Model<*>, DM> DbModelMapper<M, DM>.mapToModel(row: DM): M = row.mapToModel()

internal fun <M : Model<*>, DM> DbModelMapper<M, DM>.mapToModels(rows: List<DM>): List<M> = rows.mapToModels()
