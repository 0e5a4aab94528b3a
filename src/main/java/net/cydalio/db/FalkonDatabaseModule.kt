/*
 * Assembles the SQLite-backed Falkon database layer from one engine and the injected adapters.
 * Everything is built lazily on first access. database wraps the engine, while daosProvider
 * creates the table configuration, the SQLite SQL builders and the tables provider, then hands
 * them to the DAO provider. One lazy query builder is shared by the tables provider and the DAO
 * provider. buildTableConfiguration maps camelCase names to snake_case, registers the default
 * converters, then adds nullable converters for dates, UUIDs and several model types.
 */
package net.cydalio.db

import com.landerel.falkon.engine.Engine
import com.landerel.falkon.mapper.CamelCaseToSnakeCaseFormatter
import com.landerel.falkon.mapper.TableConfiguration
import com.landerel.falkon.mapper.TableConfigurationImpl
import com.landerel.falkon.mapper.registerDefaultConverters
import com.landerel.falkon.sqlBuilders.QuerySqlBuilder
import com.landerel.falkon.sqlBuilders.sqlite.SqliteCreateTableSqlBuilder
import com.landerel.falkon.sqlBuilders.sqlite.SqliteDeleteSqlBuilder
import com.landerel.falkon.sqlBuilders.sqlite.SqliteInsertOrReplaceSqlBuilder
import com.landerel.falkon.sqlBuilders.sqlite.SqliteInsertSqlBuilder
import com.landerel.falkon.sqlBuilders.sqlite.SqliteQuerySqlBuilder
import com.landerel.falkon.sqlBuilders.sqlite.SqliteTypeTranslator
import com.landerel.falkon.sqlBuilders.sqlite.SqliteUpdateSqlBuilder

import java.util.UUID

import net.cydalio.db.converters.NullableDateTimeConverter
import net.cydalio.db.converters.NullableLocalDateConverter
import net.cydalio.db.converters.NullableSingleFieldModelConverter
import net.cydalio.db.converters.NullableUuidConverter
import net.cydalio.db.daos.FalkonDaosProvider
import net.cydalio.db.daos.FalkonDaosProviderImpl
import net.cydalio.db.tables.FalkonTablesProvider
import net.cydalio.db.tables.FalkonTablesProviderImpl
import net.cydalio.models.FileToBeCached
import net.cydalio.models.WeatherCondition
import net.cydalio.models.lib.GeoData
import net.cydalio.models.lib.TilesPackageInfo

import org.joda.time.DateTime
import org.joda.time.LocalDate

open class FalkonDatabaseModule(private val engine: Engine,
                                private val dependencies: DatabaseModuleDependencies
) {

    private val querySqlBuilder: QuerySqlBuilder by lazy { SqliteQuerySqlBuilder() }

    val database: Database by lazy { DatabaseImpl(engine) }

    /**
     * The first access also builds the table configuration and all the SQL builders. Kotlin's
     * default lazy is synchronized, so concurrent first accesses build them only once.
     */
    val daosProvider: FalkonDaosProvider by lazy {
        val daosQuerySqlBuilder = querySqlBuilder
        val configuration = buildTableConfiguration()
        val tablesProvider: FalkonTablesProvider = FalkonTablesProviderImpl(
            configuration,
            SqlBuilders(
                SqliteCreateTableSqlBuilder(),
                SqliteInsertSqlBuilder(),
                SqliteUpdateSqlBuilder(),
                SqliteDeleteSqlBuilder(),
                SqliteInsertOrReplaceSqlBuilder(),
                querySqlBuilder
            ),
            dependencies.simpleDataAdapter,
            dependencies.taskDataAdapter,
            dependencies.formDataAdapter,
            dependencies.floorplanDataAdapter
        )

        FalkonDaosProviderImpl(tablesProvider, daosQuerySqlBuilder)
    }

    /**
     * Each call creates a fresh configuration bound to the same engine. It is protected, so
     * subclasses can build their own configuration the same way.
     */
    protected fun buildTableConfiguration(): TableConfiguration {
        val config = TableConfigurationImpl(
            engine,
            SqliteTypeTranslator(),
            CamelCaseToSnakeCaseFormatter()
        )
        config.registerDefaultConverters()
        with(config) {
            registerForNullableValues(DateTime::class.java, NullableDateTimeConverter(), true)
            registerForNullableValues(
                LocalDate::class.java,
                NullableLocalDateConverter(dependencies.localDateFormatter),
                true
            )
            registerForNullableValues(UUID::class.java, NullableUuidConverter(), true)
            // This and the model types below are each stored through a single-field converter,
            // which uses the adapter for that class from the dependencies.
            registerForNullableValues(
                GeoData::class.java,
                NullableSingleFieldModelConverter(
                    GeoData::class,
                    dependencies.geoDataAdapter
                ),
                true
            )
            registerForNullableValues(
                FileToBeCached.SheetInfo::class.java,
                NullableSingleFieldModelConverter(
                    FileToBeCached.SheetInfo::class,
                    dependencies.sheetInfoAdapter
                ),
                true
            )
            registerForNullableValues(
                TilesPackageInfo::class.java,
                NullableSingleFieldModelConverter(
                    TilesPackageInfo::class,
                    dependencies.tilesPackageInfoAdapter
                ),
                true
            )
            registerForNullableValues(
                WeatherCondition.Data::class.java,
                NullableSingleFieldModelConverter(
                    WeatherCondition.Data::class,
                    dependencies.weatherConditionDataAdapter
                ),
                true
            )
        }
        // The returned configuration keeps the engine, so tables built from it run against that
        // same engine.
        return config
    }
}
