/*
 * Specialises MyFinesPresenter for like tasks by supplying FineToVmMapper as the
 * Fine-to-view-model mapper and Task.getTypeLike() as the task type.
 */
package ru.quadaro.likeme.modules.my_fines.likes

import ru.quadaro.domain.modules.firestore.fines.model.Fine
import ru.quadaro.domain.modules.firestore.task.model.Task
import ru.quadaro.likeme.modules.my_fines.MyFinesPresenter
import ru.quadaro.likeme.modules.my_fines.MyFinesView
import ru.quadaro.likeme.modules.my_fines.likes.vm.FineToVmMapper
import ru.quadaro.likeme.modules.my_fines.vm.MyFineViewModel
import rx.functions.Func1

class MyFinesLikesPresenter(view: MyFinesView<MyFineViewModel>): MyFinesPresenter<MyFineViewModel>(view) {

    /**
     * Both values are created lazily, once per presenter, and reused on every call.
     */
    private val mViewModelMapper by lazy { FineToVmMapper() }
    private val mTaskType by lazy { Task.getTypeLike() }

    override fun getMapper(): Func1<Fine, MyFineViewModel> {
        return mViewModelMapper
    }

    override fun getTaskType(): String {
        return mTaskType
    }
}
