/*
 * Base for Firestore-backed RecyclerView adapters that bind items into BindingViewHolder; it keeps
 * one optional no-argument callback, and each setOnDataChangedListener call replaces the previous
 * one.
 */
package ru.quadaro.likeme.base.list.firestore

import com.firebase.ui.firestore.FirestoreRecyclerAdapter
import com.firebase.ui.firestore.FirestoreRecyclerOptions
import ru.quadaro.likeme.base.list.BindingViewHolder

abstract class FirestoreListAdapter<T>(options: FirestoreRecyclerOptions<T>) : FirestoreRecyclerAdapter<T, BindingViewHolder>(options) {

    private var dataChangedAction: (() -> Unit)? = null

    fun setOnDataChangedListener(action: () -> Unit) {
        dataChangedAction = action
    }

}
