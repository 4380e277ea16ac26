/*
 * Owns the editor's item plugins. It builds one instance of each plugin type for the activity,
 * registers them as observers of the activity lifecycle and forwards the launching intent to each.
 * A visible subset is derived from the lab switches returned by LabManager combined with
 * FeatureConfig flags, and is rebuilt on every call to refreshVisiblePlugins. Callers get the live
 * lists held here, either the full list or the visible one.
 */
package com.jalnelix.tuwen.article.edit.helper;

import android.content.Intent;

import com.jalnelix.tuwen.app.config.FeatureConfig;
import com.jalnelix.tuwen.article.edit.ArticleEditManager;
import com.jalnelix.tuwen.article.edit.EditActivity;
import com.jalnelix.tuwen.article.edit.plugin.IArticleItemPlugin;
import com.jalnelix.tuwen.article.edit.plugin.cloudimg.ArticleCloudImgItemPluginImpl;
import com.jalnelix.tuwen.article.edit.plugin.divider.ArticleDividerItemPluginImpl;
import com.jalnelix.tuwen.article.edit.plugin.hyperlink.ArticleHyperLinkPluginImpl;
import com.jalnelix.tuwen.article.edit.plugin.img.ArticleImgItemPluginImpl;
import com.jalnelix.tuwen.article.edit.plugin.location.ArticleLocationPluginImpl;
import com.jalnelix.tuwen.article.edit.plugin.more.ArticleMorePluginImpl;
import com.jalnelix.tuwen.article.edit.plugin.music.ArticleMusicItemPluginImpl;
import com.jalnelix.tuwen.article.edit.plugin.text.ArticleTextItemPluginImpl;
import com.jalnelix.tuwen.article.edit.plugin.video.ArticleVideoItemPluginImpl;
import com.jalnelix.tuwen.article.edit.plugin.vote.ArticleVoteItemPluginImpl;
import com.jalnelix.tuwen.lab.LabManager;
import com.jalnelix.tuwen.lab.model.LabResponse;

import java.util.ArrayList;
import java.util.List;

public class ArticlePluginHelper extends BaseEditLifeCycleHelper {
    private EditActivity activity;
    /**
     * Every plugin in creation order; createPlugins replaces its contents.
     */
    private List<IArticleItemPlugin> plugins = new ArrayList<>();
    /**
     * Subset of plugins in the same order, refilled by refreshVisiblePlugins.
     */
    private List<IArticleItemPlugin> visiblePlugins = new ArrayList<>();

    /**
     * Plugins are built, filtered and registered as lifecycle observers during construction, so
     * the activity must already supply its lifecycle and presenter.
     */
    public ArticlePluginHelper(EditActivity activity) {
        this.activity = activity;
        createPlugins();
    }

    public List<IArticleItemPlugin> getPlugins() {
        return plugins;
    }

    public List<IArticleItemPlugin> getVisiblePlugins() {
        return visiblePlugins;
    }

    @Override
    public void applyIntent(Intent intent) {
        // Each plugin gets the intent, whether or not it is currently visible.
        for (IArticleItemPlugin plugin : plugins) {
            plugin.onActivityIntent(intent);
        }
    }

    /**
     * Collects the flags of labs that are switched on, then walks the full list so the visible
     * list keeps the creation order.
     */
    public void refreshVisiblePlugins() {
        // Cleared first so repeated calls don't add a plugin twice.
        visiblePlugins.clear();
        boolean hasLocation = false;
        boolean hasDivider = false;
        boolean hasVote = false;
        boolean hasHyperlink = false;
        boolean hasCloudImg = false;
        boolean isGuideShown = false;

        // A null lab list leaves every lab flag false, so only text, image, more and the
        // config-gated video and music plugins can appear.
        List<LabResponse> labs = LabManager.getLabs();
        if (labs != null) {
            for (LabResponse lab : labs) {
                if (lab.isOn()) {
                    switch (lab.getLabId()) {
                        case 1:
                            // Lab 1 alone is not enough: the location plugin also needs the map
                            // feature to be enabled.
                            hasLocation = FeatureConfig.isFuncMap();
                            break;
                        case 2:
                            hasDivider = true;
                            break;
                        case 3:
                            hasVote = true;
                            break;
                        case 4:
                            hasHyperlink = true;
                            break;
                        case 6:
                            // Likewise lab 6 shows the cloud image plugin only when
                            // FeatureConfig.isTogether() also holds.
                            hasCloudImg = FeatureConfig.isTogether();
                            break;
                        case 7:
                            isGuideShown = true;
                            break;
                    }
                }
            }
        }

        // Written on every refresh, so turning lab 7 off sets the image plugin's guide flag back
        // to false.
        ArticleImgItemPluginImpl.setGuideShown(isGuideShown);

        for (IArticleItemPlugin plugin : plugins) {
            switch (plugin.getPluginType()) {
                // These three types are shown unconditionally.
                case TXT:
                case IMG:
                case MORE:
                    visiblePlugins.add(plugin);
                    break;
                case VIDEO:
                    if (FeatureConfig.isNewVideoMap()) {
                        visiblePlugins.add(plugin);
                    }
                    break;
                case MUSIC:
                    if (FeatureConfig.isFuncMusic()) {
                        visiblePlugins.add(plugin);
                    }
                    break;
                case LOCATION:
                    if (hasLocation) {
                        visiblePlugins.add(plugin);
                    }
                    break;
                case CLOUD_IMG:
                    if (hasCloudImg) {
                        visiblePlugins.add(plugin);
                    }
                    break;
                case DIVIDER:
                    if (hasDivider) {
                        visiblePlugins.add(plugin);
                    }
                    break;
                case VOTE:
                    if (hasVote) {
                        visiblePlugins.add(plugin);
                    }
                    break;
                case HYPERLINK:
                    if (hasHyperlink) {
                        visiblePlugins.add(plugin);
                    }
                    break;
            }
        }
    }

    private void createPlugins() {
        // Detaches observers from any earlier plugin set, so a repeated build doesn't leave old
        // plugins receiving lifecycle events.
        for (IArticleItemPlugin plugin : plugins) {
            activity.getLifecycle().removeObserver(plugin);
        }

        plugins.clear();
        plugins.add(new ArticleTextItemPluginImpl(activity));  //文本
        plugins.add(new ArticleImgItemPluginImpl(activity));   //图片
        // Only this plugin also receives the presenter, which must be an ArticleEditManager or the
        // cast throws.
        plugins.add(new ArticleCloudImgItemPluginImpl(activity, (ArticleEditManager) activity.getPresenter()));  //远程图片
        plugins.add(new ArticleVideoItemPluginImpl(activity));  //视频
        plugins.add(new ArticleMusicItemPluginImpl(activity));    //音乐

        plugins.add(new ArticleLocationPluginImpl(activity));  //地理位置
        plugins.add(new ArticleDividerItemPluginImpl(activity));  //分割线
        plugins.add(new ArticleVoteItemPluginImpl(activity));   //投票
        plugins.add(new ArticleHyperLinkPluginImpl(activity));   //超链接
        plugins.add(new ArticleMorePluginImpl(activity));       //更多

        // Visibility is computed before the plugins start observing the lifecycle.
        refreshVisiblePlugins();

        for (IArticleItemPlugin plugin : plugins) {
            activity.getLifecycle().addObserver(plugin);
        }
    }
}
