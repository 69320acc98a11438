package ru.quadaro.likeme.base.list

import android.databinding.ViewDataBinding
import android.support.v7.widget.RecyclerView

/**
 * A ViewHolder that keeps the data binding of its item view
 */
class BindingViewHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)
