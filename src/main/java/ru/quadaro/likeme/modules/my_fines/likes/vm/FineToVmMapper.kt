/*
 * Wraps a Fine and its task's media item into a MyFineViewModel, using a lazily created
 * TaskToMediaItemMapper; call delegates to toViewModel so the class works as an Rx mapping
 * function.
 */
package ru.quadaro.likeme.modules.my_fines.likes.vm

import ru.quadaro.domain.modules.firestore.fines.model.Fine
import ru.quadaro.likeme.modules.earn_points.likes.model.TaskToMediaItemMapper
import ru.quadaro.likeme.modules.my_fines.vm.MyFineViewModel
import rx.functions.Func1

class FineToVmMapper : Func1<Fine, MyFineViewModel> {

    private val mMapper by lazy { TaskToMediaItemMapper() }

    override fun call(fine: Fine): MyFineViewModel {
        return this.toViewModel(fine)
    }

    fun toViewModel(fine: Fine): MyFineViewModel {
        // Fails with an exception when the fine has no task.
        val task = fine.task!!
        val mediaItem = mMapper.call(task)

        return MyFineViewModel(fine, mediaItem)
    }
}
