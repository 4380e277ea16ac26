/*
 * Binds EditMenu's two layout views by id from the source view, failing if either is missing or of
 * the wrong type. unbind() clears both fields and the stored target. A second unbind() throws.
 */
package com.jalnelix.tuwen.article.edit.view;

import android.support.v7.widget.CardView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;

public class EditMenu_ViewBinding<T extends EditMenu> implements Unbinder {
    
    protected T target;
    public EditMenu_ViewBinding(T target, View source) {
        this.target = target;
        
        target.menuLayout = Utils.findRequiredViewAsType(source, R.id.layout_menu_container, "field 'menuLayout'", MenuLayout.class);
        target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
    }
    
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        
        target.menuLayout = null;
        target.cardView = null;
        
        this.target = null;
    }
}
