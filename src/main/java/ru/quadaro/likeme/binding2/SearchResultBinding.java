/*
 * Base class for search result row bindings. It holds the avatar, title, username and root layout
 * views that a subclass passes from its mapped layout, plus the bindable InstaUserItem that the
 * subclass sets and binds.
 */
package ru.quadaro.likeme.binding2;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import ru.quadaro.likeme.extension.RoundedImageView;
import ru.quadaro.likeme.modules.create_task.tabs.search.model.InstaUserItem;

public abstract class SearchResultBinding extends ViewDataBinding {

    public final RoundedImageView avatarView;
    public final AppCompatTextView titleView;
    public final AppCompatTextView usernameView;
    public final ConstraintLayout rootLayout;
    @Bindable
    protected InstaUserItem searchItem;

    /**
     * Stores the four views in parameter order and forwards localFieldCount to ViewDataBinding;
     * SearchResultItemBinding passes 0 because it observes no fields.
     */
    protected SearchResultBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , RoundedImageView avatarView
        , AppCompatTextView titleView
        , AppCompatTextView usernameView
        , ConstraintLayout rootLayout
    ) {
        super(bindingComponent, root, localFieldCount);
        this.avatarView = avatarView;
        this.titleView = titleView;
        this.usernameView = usernameView;
        this.rootLayout = rootLayout;
    }
}
