package ru.quadaro.likeme.binding

import android.databinding.BindingAdapter
import android.widget.ImageView

import com.squareup.picasso.Picasso

object ImageBindings {

  /**
   * Binding adapter for loading images with Picasso
   * into ImageViews by setting urls to them directly from Data Model
   */
  @BindingAdapter("imageUrl")
  @JvmStatic
  fun setImageUrl(iv: ImageView, url: String?) {
    // A null url cancels the view's pending load and clears it, so a recycled view never keeps an
    // earlier image.
    url?.let {
      Picasso.get().load(url).into(iv)
    } ?: run {
      Picasso.get().cancelRequest(iv)
      iv.setImageBitmap(null)
    }
  }

  @BindingAdapter("bind:imageUrlGrid")
  @JvmStatic
  fun setImageUrlGrid(iv: ImageView, url: String?) {
    url?.let {
      // Both sides use the view's current height, so the request is square; a null url leaves
      // whatever image was there.
      val size = iv.layoutParams.height
      Picasso.get().load(url).resize(size, size).centerCrop().into(iv)
    }
  }

  @BindingAdapter("bind:heightPixels")
  @JvmStatic
  fun setHeightPixels(iv: ImageView, height: Int?) {
    // A null height leaves the layout params untouched.
    height?.let {
      iv.layoutParams.height = it
    }
  }

}
