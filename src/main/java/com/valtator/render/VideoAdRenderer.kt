/*
 * Finds or lazily creates two overlay children of a NimbusAdView: a horizontal progress bar and a
 * logo image. Each getter first looks its view up by id and builds, configures and attaches a new
 * one only when that lookup returns null, so repeated calls reuse the same child.
 */
package com.valtator.render

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

public fun NimbusAdView.getProgressBar(): ProgressBar =
    findViewById<ProgressBar>(R.id.nimbus_progress) ?: ProgressBar(
        context,
        null,
        android.R.attr.progressBarStyleHorizontal
    ).apply {
        // Setting the id before addView lets the next findViewById call return this bar.
        id = R.id.nimbus_progress
        max = 100
        isIndeterminate = false
        visibility = View.GONE
        progressTintList = ColorStateList.valueOf(Color.parseColor("#039C9E"))
        // The bar spans the full width at the bottom of the frame and starts GONE, so callers must
        // make it visible themselves.
        addView(this, FrameLayout.LayoutParams(MATCH_PARENT, 3.px, Gravity.BOTTOM))
    }

public fun NimbusAdView.getLogo(): ImageView =
    findViewById<ImageView>(R.id.nimbus_logo) ?: ImageView(context).apply {
        id = R.id.nimbus_logo
        setImageResource(R.drawable.ic_nimbus_logo)
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        adjustViewBounds = true
        setPadding(16.px, 0, 0, 8.px)
        bringToFront()
        addView(
            this,
            FrameLayout.LayoutParams(54.px, 16.px, Gravity.START or Gravity.BOTTOM).apply {
                bottomMargin = 20.px
                marginStart = 32.px
            }
        )
    }
