/*
 * Wires a UserPropertyViewHolder's username text and edit icon to onEditUserNameClick through two
 * debouncing listeners; it binds click targets only, no fields. The constructor fails if either id
 * is missing from the source view. unbind clears both listeners and throws if it is called again.
 */
package com.jalnelix.tuwen.column.my.viewholder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;

public class UserPropertyViewHolder_ViewBinding<T extends UserPropertyViewHolder> implements Unbinder {
    protected T target;
    private View usernameView;
    private View editIconView;

    public UserPropertyViewHolder_ViewBinding(final T target, View source) {
        this.target = target;

        usernameView = Utils.findRequiredView(source, R.id.txt_username, "method 'onEditUserNameClick'");
        usernameView.setOnClickListener(new UserNameClickListener(this,target));
        editIconView = Utils.findRequiredView(source, R.id.img_edit_username, "method 'onEditUserNameClick'");
        editIconView.setOnClickListener(new EditIconClickListener(this,target));
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        usernameView.setOnClickListener(null);
        usernameView = null;
        editIconView.setOnClickListener(null);
        editIconView = null;

        // Clearing target last is what makes a repeated unbind reach the exception above.
        this.target = null;
    }
}
