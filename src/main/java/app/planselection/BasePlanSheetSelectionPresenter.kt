/*
 * Presenter base class that fixes the view type to PlanSheetSelectionView.
 */
package app.planselection

import app.presenter.BasePresenter

internal abstract class BasePlanSheetSelectionPresenter(override val view: PlanSheetSelectionView) : BasePresenter<PlanSheetSelectionView>(view)
