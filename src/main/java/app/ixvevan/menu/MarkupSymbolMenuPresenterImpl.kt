package app.ixvevan.menu

import app.cache2.KeyValueCache
import app.markup.lists.MarkupCategoryListener
import app.markup.lists.MarkupCategorySymbolListener
import app.markup.lists.MarkupSymbolListener
import app.markup.lists.RecentlyUsedSymbolListener
import app.presenter.BasePresenter
import net.cydalio.models.MarkupSymbol
import net.cydalio.models.MarkupSymbolCategory
import net.cydalio.models.MarkupSymbolCategorySymbol
import net.cydalio.models.MarkupSymbolRecentlyUsed
import net.cydalio.models.TargetBackendId
import rx.Observable
import rx.subjects.PublishSubject
import util.UuidValidator
import java.util.UUID

/**
 * Know which menu categories are available
 * and which ones to display.
 */
class MarkupSymbolMenuPresenterImpl(
        view: MarkupSymbolMenuView2,
        private val cache: KeyValueCache
) : BasePresenter<MarkupSymbolMenuView2>(view),
        MarkupSymbolMenuPresenter,
        MarkupSymbolListener,
        MarkupCategoryListener,
        MarkupCategorySymbolListener,
        RecentlyUsedSymbolListener {

    companion object

    /**
     * These are PublishSubjects, so anything emitted before the combineLatest subscription in init
     * is lost. The property initializers run before init.
     */
    private val symbolsSubject = PublishSubject.create<List<MarkupSymbol>>()
    private val categoriesSubject = PublishSubject.create<List<MarkupSymbolCategory>>()
    private val categorySymbolsSubject = PublishSubject.create<List<MarkupSymbolCategorySymbol>>()
    private val recentlyUsedSubject = PublishSubject.create<List<MarkupSymbolRecentlyUsed>>()

    //reused list of all menu items currently shown
    private val categoryMenus = ArrayList<MarkupSymbolMenuItem>()

    init {
        /**
         * Combines the latest symbols, categories, category symbols and
         * recently used entries into menu items.
         * Any error, or having no categories at all, shows the load error.
         */
        val combiner = { symbols: List<MarkupSymbol>,
                         categories: List<MarkupSymbolCategory>,
                         categorySymbol: List<MarkupSymbolCategorySymbol>,
                         recentlyUsed: List<MarkupSymbolRecentlyUsed> ->

            val allSymbols = symbols.associateBy { it.id }
            val allCategories = categories.associateBy { it.id }

            //recently used
            val recentlyUsedCategory = this@MarkupSymbolMenuPresenterImpl.recentlyUsedCategory
            val recentlyUsedMenu =
                    MarkupSymbolMenuItem(recentlyUsedCategory, recentlyUsed.mapNotNull { allSymbols[it.id] })

            //populate category symbol
            val categoriesWithSymbols = categorySymbol
                    .groupBy { allCategories[it.markupSymbolCategoryId] }
                    .mapValues { it.value.map { allSymbols[it.markupSymbolId] } }
                    .map {
                        // Category symbols whose category id is not among the loaded categories
                        // group under a null key and are dropped here. Unknown symbol ids are
                        // filtered out inside each group.
                        if (it.key != null)
                            MarkupSymbolMenuItem(it.key!!, it.value.filterNotNull())
                        else null
                    }.filterNotNull()

            Pair(recentlyUsedMenu, categoriesWithSymbols)
        }

        // combineLatest emits nothing until all four subjects have emitted at least once. An error
        // from any one of them ends the whole stream.
        Observable.combineLatest(
                symbolsSubject,
                categoriesSubject,
                categorySymbolsSubject,
                recentlyUsedSubject,
                combiner)

                .doOnNext { NonEmptyCheck.validate(it) }
                .subscribe(RenderMenu(view, this)::render, { view.showLoadError() })
    }

    /**
     * A getter, so each access builds a new instance with the same fixed id and name.
     */
    private val recentlyUsedCategory get() = MarkupSymbolCategory(
            UUID.fromString("b8d83d52-c484-4bef-8d3b-1fc6a4add245"),
            null,
            null,
            null,
            TargetBackendId.valueOf("US"),
            "Recently used"
    )

    private class RenderMenu(private val view: MarkupSymbolMenuView2,
                             private val presenter: MarkupSymbolMenuPresenterImpl) {

        // Rebuilds the shared categoryMenus list in place on every emission, so the list handed to
        // the view earlier changes along with it.
        fun render(data: Pair<MarkupSymbolMenuItem, List<MarkupSymbolMenuItem>>) {
            val defaultCategory = data.first

            //use sorted by name
            val menus = data.second
                    .sortedBy { it.category.name }

            // Recently used always sits at index 0, ahead of the name-sorted categories.
            val topMenus = presenter.categoryMenus
            topMenus.clear()
            topMenus.add(defaultCategory) //this always goes first
            topMenus.addAll(menus)

            val defaultMenu = presenter.chooseDefaultMenuFor(defaultCategory, menus)
            view.showMenu(topMenus, defaultMenu)
        }
    }

    private object NonEmptyCheck {
        fun validate(pair: Pair<MarkupSymbolMenuItem, List<MarkupSymbolMenuItem>>) {
            // Throwing here sends the stream to onError, so having no categories with symbols
            // shows the load error and ends the subscription for good.
            if (pair.second.isEmpty()) {
                throw Throwable()
            }
        }
    }

    override fun saveLastViewedCategory(symbolCategory: MarkupSymbolCategory) {
        cache.put("last_viewed_markup_symbol_category", symbolCategory.id)
    }

    /**
     * The last viewed category wins if it is still in the list. Otherwise recently used is picked
     * when it has symbols, and otherwise the first sorted category. first() throws on an empty
     * list, so this relies on NonEmptyCheck having run before render.
     */
    private fun chooseDefaultMenuFor(
            recentlyUsedCategory: MarkupSymbolMenuItem,
            sortedCategoryMenus: List<MarkupSymbolMenuItem>
    ): MarkupSymbolMenuItem {

        var defaultMenu: MarkupSymbolMenuItem? = null
        // The cast assumes the cached value is a UUID, as saveLastViewedCategory stores it. A
        // missing key gives null and skips the lookup.
        val lastViewedCategoryId = (cache
                .get("last_viewed_markup_symbol_category") as UUID?)
                .takeIf { UuidValidator.isValid(it) }

        if (lastViewedCategoryId != null) {
            //show the last viewed one
            val matchingMenu = sortedCategoryMenus.find { it.category.id == lastViewedCategoryId }
            if (matchingMenu != null) {
                defaultMenu = matchingMenu
            }
        }

        if (defaultMenu == null) {
            if (recentlyUsedCategory.symbols.isNotEmpty()) {
                // we have recently used items, show em!
                defaultMenu = recentlyUsedCategory
            } else {
                //show first category
                defaultMenu = sortedCategoryMenus.first()
            }
        }

        return defaultMenu
    }

    /**
     * Matches by name alone, ignoring case, so a real category named "Recently used" also counts.
     */
    override fun isRecentlyUsedCategory(symbolCategory: MarkupSymbolCategory): Boolean {
        return recentlyUsedCategory.name.equals(symbolCategory.name, ignoreCase = true)
    }

    override fun onCategoriesLoaded(data: List<MarkupSymbolCategory>) {
        categoriesSubject.onNext(data)
    }

    override fun onSymbolsLoaded(data: List<MarkupSymbolCategorySymbol>) {
        categorySymbolsSubject.onNext(data)
    }

    override fun onMarkupSymbolsLoaded(data: List<MarkupSymbol>) {
        symbolsSubject.onNext(data)
    }

    override fun onRecentlyUsedLoaded(data: List<MarkupSymbolRecentlyUsed>) {
        recentlyUsedSubject.onNext(data)
    }

    override fun onCategoriesError(throwable: Throwable) {
        categoriesSubject.onError(throwable)
    }

    override fun onSymbolsError(throwable: Throwable) {
        categorySymbolsSubject.onError(throwable)
    }

    override fun onMarkupSymbolsError(throwable: Throwable) {
        symbolsSubject.onError(throwable)
    }

    override fun onRecentlyUsedError(error: Throwable) {
        recentlyUsedSubject.onError(error)
    }
}
