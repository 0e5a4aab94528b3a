/*
 * Fills a bottom sheet with a photo's capture time, uploader, location and linked items, and
 * routes link taps to a LinkListener by link type. Construction puts a header divider ahead of the
 * link rows through a ConcatAdapter, restyles the empty-state text, prints the timestamp and sets
 * up the location section. Links and the uploader arrive later through onPhotoLinksLoaded and
 * onUserLoaded. The location shows as a lite Google map on unmetered networks and otherwise as a
 * tappable link handed to MapLauncher.
 */
package app.attachments

import adapter.AdapterItem
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.ConcatAdapter
import app.binding.PhotoLinkBottomSheetBinding
import app.camera.pager.DividerAdapter
import app.canvas.widgets.setGone
import app.canvas.widgets.setVisible
import app.emptystate.attachTextEmptyState
import app.sync2.NetworkInformation
import app.ui.DensityUtils
import app.ui.TextFormatter
import app.ui.viewext.colorGray2
import app.ui.viewext.ViewUtils
import app.util.MapLauncher
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.MarkerOptions
import net.cydalio.app.R
import net.cydalio.app.ui.lib.VerticalHybridDividerItemDecoration
import net.cydalio.app.ui.mvpViews.BaseMvpView
import net.cydalio.models.LatLng
import net.cydalio.models.User
import net.cydalio.models.lib.PhotoLink
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter

/**
 * Displays a list of [PhotoLink] together with the photo's upload timestamp, uploader and location.
 */
class PhotoLinksView(private val binding: PhotoLinkBottomSheetBinding,
                     private val timestamp: DateTime?,
                     private val dateFormatter: DateTimeFormatter,
                     private val timeFormatter: DateTimeFormatter,
                     private val nwInformation: NetworkInformation,
                     private val callback: LinkListener,
                     private val location: LatLng?)
    : BaseMvpView(binding.root.context), PhotoLinkView, PhotoLinksAdapter.PhotoLinkCallback, OnMapReadyCallback {
    private val list = binding.recyclerView
    private val mapLayout = binding.mapLayout

    /**
     * Placed before the links in the ConcatAdapter, so it always occupies the first position of
     * the list.
     */
    private val headerAdapter = DividerAdapter()
    /**
     * Item info comes from the presenter's serializer, and this view receives the row clicks.
     */
    private val photoLinksAdapter = PhotoLinksAdapter(context, PhotoLinkPresenter.getSerializer(), this)
    /**
     * Set only by showLiteMap, so invalidate2 has a map to release only in the unmetered case.
     */
    private var mapView: MapView? = null


    init {
        setupEmptyState()
        photoLinksAdapter.attachTextEmptyState(binding.root, R.string.fw_es_no_photo_links)
        val entryDecoration = VerticalHybridDividerItemDecoration(context, photoLinksAdapter)

        list.adapter = ConcatAdapter(headerAdapter, photoLinksAdapter)
        list.addItemDecoration(entryDecoration)

        // Starts with no links until onPhotoLinksLoaded supplies them.
        photoLinksAdapter.setItems(emptyList())
        bindSubtitle()
        setupLocation(location)
    }

    /**
     * Removes padding from the empty-state container and its text, left-aligns the text and gives
     * it the gray colour and text size of section data. Both lookups expect those ids under the
     * sheet root.
     */
    private fun setupEmptyState() {
        ViewUtils.findViewTyped<ViewGroup>(binding.root, net.cydalio.dialog.R.id.empty_state_container).apply {
                setPadding(0, 0, 0, 0)

                ViewUtils.findViewTyped<TextView>(this, net.cydalio.dialog.R.id.empty_state_text).apply {
                    val params = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                        .apply {
                            gravity = Gravity.START
                        }
                    setPadding(0, 0, 0, 0)
                    layoutParams = params
                    gravity = Gravity.START
                    setTextColor(this.context.colorGray2())
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.viewDimenPx(this,
                        R.dimen.fw_photo_links_bottom_sheet_section_data_text_size))
                }

            }
    }

    private fun setupMapLink(location: LatLng) {
        val mapsLinkText = mapLayout.mapsLinkTv

        // Shows the text link in place of the map; the whole offline layout, not just the text,
        // receives taps.
        mapLayout.mapOfflineLayout.setVisible()
        mapLayout.mapOnlineLayout.setGone()

        mapsLinkText.text = TextFormatter.format(getResourceString(R.string.fw_google_maps_link))
        mapLayout.mapOfflineLayout.setOnClickListener {
            MapLauncher.launch(context, location)
        }
    }

    private fun showLiteMap() {
        mapLayout.mapOfflineLayout.setGone()
        mapLayout.mapOnlineLayout.setVisible()
        // Lite mode draws a static map image.
        val mapOptions = GoogleMapOptions().liteMode(true)
        mapView = MapView(context, mapOptions).apply {
            // A MapView must receive onCreate before getMapAsync; onMapReady later places the
            // marker.
            onCreate(null)
            getMapAsync(this@PhotoLinksView)
        }
        // The map is created in code and added to fill the online container.
        binding.mapLayout.mapOnlineLayout.addView(mapView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    private fun bindSubtitle() {
        binding.timestampText.text = context.getString(R.string.fw_two_strings_separated_by_circle,
            dateFormatter.print(timestamp),timeFormatter.print(timestamp))
    }

    private fun setupLocation(location: LatLng?) {
        // Without a location, the location section keeps its state from the layout.
        if (location == null) {
            // Do nothing
        } else {
            binding.locationLayout.setVisible()

            // On an unmetered network the lite map is drawn and the text link is skipped; otherwise
            // only the link is set up, with no map loaded.
            if (!nwInformation.isNetworkMetered) {
                showLiteMap()
                return
            }

            setupMapLink(location)
        }
    }

    override fun onPhotoLinkClick(link: PhotoLink) {
        // A PlanLink without a floorplanId is ignored, so tapping it does nothing. The other types
        // pass their ids and project straight through.
        when(link) {
            is PhotoLink.FormLink -> callback.onFormLinked(link.formId, link.fsrivId, link.projectId)
            is PhotoLink.PlanLink -> link.floorplanId?.let { callback.onSheetPlanLinked(it, link.sheetId,
                link.multiHyperlinkId, link.projectId)}
            is PhotoLink.RfiLink -> callback.onRfiLinked(link.rfi.id, link.rfi.projectId)
            is PhotoLink.TaskLink -> callback.onTaskLinked(link.fatTask.task.id, link.fatTask.task.projectId)
        }
    }

    override fun onPhotoLinksLoaded(photoLinks: List<AdapterItem<PhotoLink>>) {
        photoLinksAdapter.setItems(photoLinks)
        // The list is hidden when there are no links and shown otherwise.
        binding.recyclerView.visibility = if (photoLinks.isNotEmpty()) View.VISIBLE else View.GONE
    }

    override fun invalidate2() {
        // Releases the lite map, if one was created, before the base view is invalidated.
        mapView?.onDestroy()
        mapView?.removeAllViews()
        super<BaseMvpView>.invalidate2()
    }

    override fun onUserLoaded(user: User) {
        // The uploader line is shown only once a user arrives.
        binding.uploadedByText.text = context.getString(R.string.fw_uploaded_by, user.fullNameOrEmail)
        binding.uploadedByText.setVisible()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        location?.let {
            // Converts the app's LatLng into the Maps type. Zoom 15 frames a few streets around
            // the marker.
            val latLng = com.google.android.gms.maps.model.LatLng(it.latitude, it.longitude)
            googleMap.addMarker(MarkerOptions().position(latLng))
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))}
    }
}
