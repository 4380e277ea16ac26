/*
 * Lists the available fonts from FontManager in a RecyclerView and highlights the font of the
 * rich-text holder that the TextMenuHelper currently reports. The list loads once the view exists.
 * FontManager's observable is mapped to EditFontData and delivered on the main thread to
 * FontListObserver. That observer stores its Disposable back in this fragment, fills the adapter
 * and calls syncSelectedFont. While the fragment is started it is registered on EventBus, so a
 * FontDataHolder event writes a font id into the holder and a holder-change event re-syncs the
 * highlight.
 */
package com.jalnelix.tuwen.article.edit.helper.richtext.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.edit.helper.richtext.RichTextHolder;
import com.jalnelix.tuwen.article.edit.helper.richtext.TextMenuHelper;
import com.jalnelix.tuwen.article.edit.helper.richtext.data.CurrentRichTextHolderEvent;
import com.jalnelix.tuwen.article.edit.model.event.RequestSaveRealTimeDraftEvent;
import com.jalnelix.tuwen.article.edit.plugin.text.menu.EditFontAdapter;
import com.jalnelix.tuwen.article.edit.plugin.text.menu.EditFontData;
import com.jalnelix.tuwen.article.edit.plugin.text.menu.font.FontDataHolder;
import com.jalnelix.tuwen.font.FontManager;
import com.jalnelix.tuwen.font.model.data.BaseFontBean;
import com.jalnelix.tuwen.ui.frgament.BaseFragment;
import com.jalnelix.tuwen.utils.ObjectUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FontListFragment extends BaseFragment {
    @BindView(R.id.rec_font_list)
    RecyclerView recFontList;

    EditFontAdapter fontAdapter;
    Disposable disposable;

    private TextMenuHelper menuHelper;

    /**
     * The helper is kept in a plain field rather than in the arguments. A fragment recreated by
     * the system therefore has a null helper, getEditor returns null, and font events are ignored.
     */
    public static FontListFragment newInstance(TextMenuHelper helper) {
        FontListFragment fontListFragment = new FontListFragment();
        fontListFragment.menuHelper = helper;

        return fontListFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FontManager is initialised here, before onViewCreated calls loadFontList.
        FontManager.INSTANCE.init(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_font_manager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to run first, because recFontList is null until ButterKnife assigns it.
        ButterKnife.bind(this, view);

        fontAdapter = new EditFontAdapter();
        recFontList.setAdapter(fontAdapter);
        recFontList.setLayoutManager(new LinearLayoutManager(getContext()));
        recFontList.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getContext())
                        .size(1)
                        .colorResId(R.color.divider_line)
                        .build());

        loadFontList();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop, which matches the registration
        // below.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops FontListObserver, which holds this fragment, from touching the adapter
        // after destroy. The disposable is assigned by that observer's onSubscribe.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Subscribe
    public void onRequestSelectFontEvent(FontDataHolder font) {
        RichTextHolder holder = getEditor();
        if (holder == null || holder.getItem() == null) {
            return;
        }

        // A FontDataHolder with no font data clears the font by storing a null id. After the
        // change the holder is redrawn and a draft save is requested.
        holder.setFontName(font.getFontData() == null ? null : font.getFontData().getFontId());
        holder.refresh();
        EventBus.getDefault().post(new RequestSaveRealTimeDraftEvent());
    }

    @Subscribe
    public void onBindTextViewHolderUpdateEvent(CurrentRichTextHolderEvent event) {
        syncSelectedFont();
    }

    private void loadFontList() {
        FontManager.INSTANCE.getFontTypeList(getContext())
                .map(baseFonts -> {
                    List<EditFontData> fontDatas = new ArrayList<>();
                    for (BaseFontBean font : baseFonts) {
                        fontDatas.add(new EditFontData(font));
                    }
                    return fontDatas;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FontListObserver(this));
    }

    /**
     * Package-private so that FontListObserver can call it after loading. When there is no holder
     * or item, the highlight is cleared. Otherwise the first font whose id equals the holder's
     * font name is selected, compared null-safely. When no font matches, the adapter's previous
     * selection is left as it was.
     */
    final void syncSelectedFont() {
        List<EditFontData> fontDatas = fontAdapter.getFonts();
        RichTextHolder holder = getEditor();
        if (holder == null || holder.getItem() == null) {
            fontAdapter.setSelectedFont((EditFontData) null);
            return;
        }

        for (EditFontData fontData : fontDatas) {
            if (ObjectUtils.equalsSafe(holder.getFontName(), fontData.getFontId())) {
                fontAdapter.setSelectedFont(fontData);
                break;
            }
        }
    }

    /**
     * Returns null when there is no helper or the helper has no current holder.
     */
    private RichTextHolder getEditor() {
        return menuHelper == null ? null : menuHelper.getCurrentHolder();
    }
}
