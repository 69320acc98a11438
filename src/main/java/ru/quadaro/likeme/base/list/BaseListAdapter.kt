/*
 * Base RecyclerView adapter that inflates each row through data binding and keeps its items in its
 * own list. Subclasses choose a layout per view type and bind one item to a holder. addItems,
 * clearItems and removeItems change only the list and notify nothing, so callers such as
 * BaseListFragment notify afterwards.
 */
package ru.quadaro.likeme.base.list

import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

abstract class BaseListAdapter<T> : RecyclerView.Adapter<BindingViewHolder>() {
    init {
        // Stable ids come from getItemId below.
        setHasStableIds(true)
    }

    /**
     * removeItems swaps in a new list, so a list taken from getItems earlier no longer tracks the
     * adapter.
     */
    protected var items: ArrayList<T> = ArrayList()

    protected abstract fun getLayoutId(viewType: Int): Int

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = createBindingViewHolder(parent, viewType)

    protected open fun createBindingViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val layoutId = getLayoutId(viewType)
        val binding = DataBindingUtil.inflate<ViewDataBinding>(layoutInflater,
                layoutId, parent, false)
        return BindingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        val item = items[position]
        bindItemData(holder, item)
    }

    protected abstract fun bindItemData(holder: BindingViewHolder?, item: T)

    override fun getItemCount(): Int = items.size

    fun addItems(newItems: java.util.ArrayList<T>) {
        items.addAll(newItems)
    }

    fun clearItems() {
        items.clear()
    }

    /**
     * Renamed on the JVM so it doesn't clash with the getItems getter generated for the items
     * property.
     */
    @JvmName("getItemList")
    fun getItems() = items

    override fun getItemId(position: Int): Long {
        // Ids count from the end: with 5 items, position 0 gets 5 and position 4 gets 1.
        return (items.size - position).toLong()
    }

    /**
     * Keeps, in order, each item for which the condition is false.
     */
    fun removeItems(removeCondition: (T) -> Boolean) {
        val newItems = ArrayList<T>()
        items.forEach { t ->
            if (!removeCondition(t)) {
                newItems.add(t)
            }
        }
        items = newItems
    }
}
