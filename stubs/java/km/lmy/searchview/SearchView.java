// Stand-in for km.lmy searchview: km.lmy.searchview.SearchView.
package km.lmy.searchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A search box that opens and closes and reports the submitted query; names as the callers use them.
 */
public class SearchView extends FrameLayout {

    public interface OnSearchActionListener {
        void onSearchAction(String query);
    }

    private final EditText input;
    private OnSearchActionListener listener;
    private boolean open;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setOnEditorActionListener((v, actionId, event) -> {
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if ((actionId == EditorInfo.IME_ACTION_SEARCH || enter) && listener != null) {
                listener.onSearchAction(input.getText().toString());
                return true;
            }
            return false;
        });
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(View.GONE);
    }

    public void setOnSearchActionListener(OnSearchActionListener listener) {
        this.listener = listener;
    }

    /** Opens the box when closed and closes it when open. */
    public void autoOpenOrClose() {
        open = !open;
        setVisibility(open ? View.VISIBLE : View.GONE);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (open) {
            input.requestFocus();
            if (imm != null) {
                imm.showSoftInput(input, 0);
            }
        } else {
            input.setText("");
            if (imm != null) {
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            }
        }
    }

    /** Whether the box is open. */
    public boolean isOpen() {
        return open;
    }
}
