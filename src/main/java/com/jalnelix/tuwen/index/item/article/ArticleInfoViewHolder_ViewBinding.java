/*
 * Connects an ArticleInfoViewHolder's view fields to views found by id in the inflated row, and
 * undoes that link. The constructor looks up each required view, casts it to the field's type, and
 * attaches an AuthorNameClickListener to the author-name view so taps reach onAuthorNameClick.
 * unbind clears every field and that listener, and it can run only once.
 */
package com.jalnelix.tuwen.index.item.article;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.view.LucImageView;
import com.jalnelix.tuwen.ui.view.ParallaxImageView;
import com.jalnelix.tuwen.ui.view.UserAvatarLayout;

public class ArticleInfoViewHolder_ViewBinding<T extends ArticleInfoViewHolder> implements Unbinder {
  /**
   * The bound holder. It becomes null after unbind, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * Kept so that unbind can remove the click listener set on this view.
   */
  private View authorNameView;

  public ArticleInfoViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'txtTitle'", TextView.class);
    target.txtContent = Utils.findRequiredViewAsType(source, R.id.item_content, "field 'txtContent'", TextView.class);
    target.coverContainer = Utils.findRequiredViewAsType(source, R.id.cover_container, "field 'coverContainer'", FrameLayout.class);
    target.musicLayout = Utils.findRequiredViewAsType(source, R.id.item_music_card_container, "field 'musicLayout'", ViewGroup.class);
    target.imgMusicLogo = Utils.findRequiredViewAsType(source, R.id.music_album_logo, "field 'imgMusicLogo'", LucImageView.class);
    target.txtMusicName = Utils.findRequiredViewAsType(source, R.id.music_name_txt, "field 'txtMusicName'", TextView.class);
    target.txtMusicInfo = Utils.findRequiredViewAsType(source, R.id.music_info_txt, "field 'txtMusicInfo'", TextView.class);
    target.txtMusicLength = Utils.findRequiredViewAsType(source, R.id.music_length_txt, "field 'txtMusicLength'", TextView.class);
    target.imgCover = Utils.findRequiredViewAsType(source, R.id.item_cover, "field 'imgCover'", ParallaxImageView.class);
    target.imgArticleTypeTag = Utils.findRequiredViewAsType(source, R.id.article_type_tag, "field 'imgArticleTypeTag'", ImageView.class);
    target.txtViewCount = Utils.findRequiredViewAsType(source, R.id.item_view_count, "field 'txtViewCount'", TextView.class);
    target.txtCommentCount = Utils.findRequiredViewAsType(source, R.id.item_comment_count, "field 'txtCommentCount'", TextView.class);
    target.txtPraiseCount = Utils.findRequiredViewAsType(source, R.id.item_praise_count, "field 'txtPraiseCount'", TextView.class);
    target.userAvatarLayout = Utils.findRequiredViewAsType(source, R.id.user_avatar_layout, "field 'userAvatarLayout'", UserAvatarLayout.class);
    View view;
    // The name view is looked up once and used for both the field and the click listener, so the
    // description string names both.
    view = Utils.findRequiredView(source, R.id.item_name, "field 'txtUserName' and method 'onAuthorNameClick'");
    target.txtUserName = Utils.castView(view, R.id.item_name, "field 'txtUserName'", TextView.class);
    authorNameView = view;
    view.setOnClickListener(new AuthorNameClickListener(this, target));
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws IllegalStateException instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtTitle = null;
    target.txtContent = null;
    target.coverContainer = null;
    target.musicLayout = null;
    target.imgMusicLogo = null;
    target.txtMusicName = null;
    target.txtMusicInfo = null;
    target.txtMusicLength = null;
    target.imgCover = null;
    target.imgArticleTypeTag = null;
    target.txtViewCount = null;
    target.txtCommentCount = null;
    target.txtPraiseCount = null;
    target.userAvatarLayout = null;
    target.txtUserName = null;

    // Detaching the listener stops the view from keeping this binding and the holder reachable
    // after unbind.
    authorNameView.setOnClickListener(null);
    authorNameView = null;

    this.target = null;
  }
}
