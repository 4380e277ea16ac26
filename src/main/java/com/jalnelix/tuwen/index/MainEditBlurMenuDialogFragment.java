/*
 * Shows a title-less dialog with three buttons. The article button opens the post page, plain or
 * with the channel id in a bundle. The music album button opens the album maker with the same id,
 * which may be null. Close only dismisses. Each button dismisses the dialog after routing.
 */
package com.jalnelix.tuwen.index;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.router.PageRouter;

/**
 * The create menu: write an article or make a music album, for the channel given as front_tagId
 * when there is one.
 */
public class MainEditBlurMenuDialogFragment extends DialogFragment {

    public static MainEditBlurMenuDialogFragment newInstance() {
        return new MainEditBlurMenuDialogFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme and only removes the title bar.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_main_edit_menu, container, false);
        view.findViewById(R.id.main_edit_menu_article).setOnClickListener(v -> {
            String tagId = getFrontTagId();
            // With no channel the plain post page opens; otherwise the id travels as a string
            // under front_tagId to the /post url.
            if (tagId == null) {
                PageRouter.openPost(getActivity());
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("front_tagId", tagId);
                PageRouter.openWithBundle(getActivity(), PageRouter.buildJalnelixUrl("/post"), bundle);
            }
            // Unlike dismiss, this does not throw when the host state has already been saved.
            dismissAllowingStateLoss();
        });
        view.findViewById(R.id.main_edit_menu_music_album).setOnClickListener(v -> {
            PageRouter.openMusicAlbum(getActivity(), getFrontTagId());
            dismissAllowingStateLoss();
        });
        view.findViewById(R.id.main_edit_menu_close).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }

    private String getFrontTagId() {
        Bundle args = getArguments();
        // The argument is stored as an int and returned as its decimal string, e.g. 12 gives "12";
        // missing arguments or a missing key give null.
        return args != null && args.containsKey("front_tagId") ? String.valueOf(args.getInt("front_tagId")) : null;
    }
}
