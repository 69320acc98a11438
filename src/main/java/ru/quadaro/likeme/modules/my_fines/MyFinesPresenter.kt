/*
 * Loads the fines of one task type through FinesByTypeLoader and hands them to a MyFinesView.
 * Subclasses choose the type string and a mapper that turns each Fine into a view item of type T.
 * load starts the fetch, and the result reaches showFines or showError, which are passed to
 * ResultSubscriber as its two callbacks; reset also unsubscribes the loader.
 */
package ru.quadaro.likeme.modules.my_fines

import ru.quadaro.domain.modules.firestore.fines.FinesByTypeLoader
import ru.quadaro.domain.modules.firestore.fines.model.Fine
import ru.quadaro.likeme.base.BaseListener
import ru.quadaro.likeme.base.ResultSubscriber
import rx.functions.Func1

abstract class MyFinesPresenter<T>(private val view: MyFinesView<T>) : BaseListener() {

    private val myFinesCase: FinesByTypeLoader by lazy { FinesByTypeLoader() }

    fun load() {
        fetchFines()
    }

    abstract protected fun getTaskType(): String

    open fun onReady() {}

    abstract protected fun getMapper(): Func1<Fine, T>

    private fun fetchFines() {
        myFinesCase.loadFinesByType(getTaskType(), ResultSubscriber(::showFines, ::showError))
    }

    private fun showFines(fines: ArrayList<Fine>) {
        val viewModels = ArrayList<T>().also { list ->
            fines.forEach { fine ->
                list.add(getMapper().call(fine))
            }
        }
        view.showItems(viewModels)
    }

    private fun showError(errorText: String) {
        // On failure the list is replaced by an empty one, then the refresh indicator is hidden
        // and the error text is shown.
        view.showItems(ArrayList())
        view.hideRefresh()
        view.showError(errorText)
    }

    override fun reset() {
        super.reset()
        myFinesCase.unsubscribe()
    }
}
