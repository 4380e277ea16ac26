/*
 * Screen listing the fonts, with download, cancel and delete actions. While it is alive it is
 * registered on the default EventBus. Request events arrive on the main thread and go to the
 * presenter, after a confirmation dialog for deletes, and for downloads when the connection is not
 * Wi-Fi. The presenter loads the font list at creation and pushes it back through showFontList
 * into the adapter.
 */
package com.jalnelix.tuwen.font;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalnelix.android.lib.ut.util.NetworkUtils;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.font.model.data.FontTypeBean;
import com.jalnelix.tuwen.font.model.event.RequestCancelDownloadFontEvent;
import com.jalnelix.tuwen.font.model.event.RequestDeleteFontEvent;
import com.jalnelix.tuwen.font.model.event.RequestDownloadFontEvent;
import com.jalnelix.tuwen.mvp.MvpPresenter2;
import com.jalnelix.tuwen.ui.template.base.UiBaseMvpActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FontManagerActivity extends UiBaseMvpActivity implements FontManagerView {

    @BindView(R.id.rec_font_list)
    RecyclerView recFontList;

    private FontTypeAdapter fontTypeAdapter;

    @NonNull
    @Override
    public MvpPresenter2 createPresenter() {
        return createFontPresenter();
    }

    /**
     * Views are bound before initViews because it uses recFontList. Registering last means no
     * event arrives before the adapter exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_manager);
        ButterKnife.bind(this);
        initViews();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate. Without it the bus would keep delivering
        // events to a destroyed activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestDownloadFontEvent(final RequestDownloadFontEvent event) {
        if (!NetworkUtils.isWifi(this)) {
            new MaterialDialog.Builder(this)
                    .title("当前网络非wifi，确定要下载吗？")
                    .positiveText("确定").negativeText("取消").negativeColor(getResources().getColor(R.color.txt_color_gray))
                    .onPositive((dialog, which) -> {
                        ((FontManagerPresenter) getPresenter()).startDownload(event.getFontBean());
                    }).build().show();
        } else {
            ((FontManagerPresenter) getPresenter()).startDownload(event.getFontBean());
        }
    }

    /**
     * Cancelling needs no confirmation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestCancelDownloadFontEvent(RequestCancelDownloadFontEvent event) {
        ((FontManagerPresenter) getPresenter()).cancelDownload(event.getFontBean());
    }

    /**
     * Deleting asks first, since it removes the downloaded font file.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestDeleteFontEvent(RequestDeleteFontEvent event) {
        new MaterialDialog.Builder(this)
                .title("是否删除字体缓存")
                .negativeText("再看看").negativeColorRes(R.color.txt_color_gray)
                .positiveText("删除").onPositive((dialog, which) -> {
            ((FontManagerPresenter) getPresenter()).deleteFont(event.getFontBean());
        }).build().show();
    }

    /**
     * The adapter is set before loadFontTypes is called, so a list delivered to showFontList has
     * somewhere to go.
     */
    private void initViews() {
        initToolbar();
        setTitle("字体管理");
        recFontList.setLayoutManager(new LinearLayoutManager(this));
        recFontList.setAdapter(fontTypeAdapter = new FontTypeAdapter());
        recFontList.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this)
                .color(0xFFE6E6E6)
                .size(1)
                .margin(getResources().getDimensionPixelSize(R.dimen.space_15), 0)
                .build());
        ((FontManagerPresenter) getPresenter()).loadFontTypes();
    }

    /**
     * The presenter gets this activity as its context, and FontManager switches to the application
     * context from there.
     */
    @NonNull
    public FontManagerPresenter createFontPresenter() {
        return new FontManagerPresenter(this);
    }

    @Override
    public void showFontList(List<FontTypeBean> fontList) {
        fontTypeAdapter.setFontTypes(fontList);
    }
}
