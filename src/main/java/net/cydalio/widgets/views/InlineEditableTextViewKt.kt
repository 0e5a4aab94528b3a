/*
 * Builds an InlineEditableTextViewComponent, creates its view from the given context, and
 * optionally runs caller setup on that view before returning the component.
 */
package net.cydalio.widgets.views

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView

fun create(
    context: Context,
    valueWithUnitFormat: String,
    styleForTextView: (TextView) -> Unit,
    styleForEditText: (EditText) -> Unit,
): InlineEditableTextViewComponent =
    inlineEditableTextViewComponent(
        context,
        valueWithUnitFormat,
        styleForTextView,
        styleForEditText,
    ) {
        // no extra setup for the created view
    }

/**
 * init runs once inside also, right after createView, with the new view as receiver and the
 * component as argument; the component, not the view, is returned.
 */
fun inlineEditableTextViewComponent(
    context: Context,
    valueWithUnitFormat: String,
    styleForTextView: (TextView) -> Unit,
    styleForEditText: (EditText) -> Unit,
    init: View.(InlineEditableTextViewComponent) -> Unit,
): InlineEditableTextViewComponent =
    InlineEditableTextViewComponent(
        valueWithUnitFormat,
        styleForTextView,
        styleForEditText,
    ).also { c -> init(c.createView(context), c) }
