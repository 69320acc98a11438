/*
 * Turns each Fine into a FineFollowersViewModel, and implementing Func1 lets it serve as an RxJava
 * map function. A null task, title or preview link makes !! throw.
 */
package ru.quadaro.likeme.modules.my_fines.followers.vm

import ru.quadaro.domain.modules.firestore.fines.model.Fine
import rx.functions.Func1

class FineFollowersViewModelMapper : Func1<Fine, FineFollowersViewModel> {

    override fun call(fine: Fine): FineFollowersViewModel {
        return toViewModel(fine)
    }

    fun toViewModel(fine: Fine) = run {
        FineFollowersViewModel(
                fine = fine,
                userName =  fine.task!!.title!!,
                userPictureUrl = fine.task.mediaItem_previewLink!!
        )
    }

}
