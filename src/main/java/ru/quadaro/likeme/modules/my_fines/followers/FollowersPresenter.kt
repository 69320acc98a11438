/*
 * Configures the shared fines presenter for the followers tab. The task type comes from
 * Task.getTypeFollowers, and each Fine is mapped by FineFollowersViewModelMapper. Both are created
 * lazily on first use and then reused, so every getMapper call returns the same mapper instance.
 */
package ru.quadaro.likeme.modules.my_fines.followers

import ru.quadaro.domain.modules.firestore.fines.model.Fine
import ru.quadaro.domain.modules.firestore.task.model.Task
import ru.quadaro.likeme.modules.my_fines.MyFinesPresenter
import ru.quadaro.likeme.modules.my_fines.MyFinesView
import ru.quadaro.likeme.modules.my_fines.followers.vm.FineFollowersViewModel
import ru.quadaro.likeme.modules.my_fines.followers.vm.FineFollowersViewModelMapper
import rx.functions.Func1

class FollowersPresenter(view: MyFinesView<FineFollowersViewModel>) : MyFinesPresenter<FineFollowersViewModel>(view) {

    private val mTaskType by lazy { Task.getTypeFollowers() }

    private val viewModelMapper by lazy { FineFollowersViewModelMapper() }

    override fun getTaskType(): String = mTaskType

    override fun getMapper(): Func1<Fine, FineFollowersViewModel> = viewModelMapper
}
