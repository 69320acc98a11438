/*
 * Wraps each InstaUser in a new InstaUserItem; the presenter applies it to every search result.
 */
package ru.quadaro.likeme.modules.create_task.tabs.search.model

import ru.quadaro.data.modules.insta_old.user.model.InstaUser

import rx.functions.Func1

class InstaUserSearchItemViewModelMapper : Func1<InstaUser, InstaUserItem> {
    override fun call(instaUser: InstaUser): InstaUserItem {
        return InstaUserItem(instaUser)
    }
}
