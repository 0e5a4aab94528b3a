/*
 * Marker type for tools that the bubble photo toolbar can select.
 */
package net.cydalio.widgets.views.bubblePhotoView

interface BubblePhotoTool
