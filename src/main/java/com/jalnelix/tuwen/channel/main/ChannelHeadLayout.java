/*
 * Builds a channel page header and animates it as a ZoomHeadLayout reports offsets. Every
 * constructor inflates the layout and wires taps, which become EventBus events for other code to
 * handle. setHeadInfo fills the banner, name, avatars, member count, join button and rank link
 * from a ChannelHeadInfo, and keeps that object for later taps. bindZoomHeadLayout feeds offsets
 * to a listener that stretches the banner and moves, shrinks or fades header parts, and bindPager
 * links the indicator to a ViewPager.
 */
package com.jalnelix.tuwen.channel.main;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.ZoomHeadLayout;
import android.support.v4.math.MathUtils;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.channel.main.event.JumpToChannelManagePageEvent;
import com.jalnelix.tuwen.channel.main.event.OnChannelPageFinishEvent;
import com.jalnelix.tuwen.channel.main.event.OnChannelPageShareEvent;
import com.jalnelix.tuwen.channel.main.event.UserJoinChannelEvent;
import com.jalnelix.tuwen.channel.model.response.GetChannelDynamicResponse;
import com.jalnelix.tuwen.model.response.ToWebViewPageBundle;
import com.jalnelix.tuwen.router.PageRouter;
import com.jalnelix.tuwen.share.NewShareInfo;
import com.jalnelix.tuwen.ui.frgament.PageFragment;
import com.jalnelix.tuwen.ui.view.LucImageView;
import com.jalnelix.tuwen.ui.view.UserAvatarLayout;
import com.jalnelix.tuwen.utils.DensityUtils;
import com.jalnelix.tuwen.utils.DeviceUtils;
import com.jalnelix.tuwen.utils.ViewUtils;
import com.jalnelix.tuwen.utils.ToolbarUtils;
import com.jalnelix.tuwen.utils.TrackUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;

/**
 * 频道头部view
 */
public class ChannelHeadLayout extends ConstraintLayout {

  private LucImageView bgImage;
  private ImageView backButton;
  private MagicIndicator indicator;
  private UserAvatarLayout avatarList;
  private TextView memberCountText;
  private TextView joinButton;
  private TextView channelNameText;
  private ImageView shareButton;
  private LinearLayout userListLayout;
  private TextView rankText;
  /**
   * Holds the last value passed to setHeadInfo, which the click handlers and updateJoinButton read
   * later. It is null until setHeadInfo is called.
   */
  private ChannelHeadInfo headerInfo;

  private ZoomHeadLayout zoomHeadLayout;


  public ChannelHeadLayout(Context context) {
    super(context);
    initViews();
  }

  public ChannelHeadLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public ChannelHeadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  /**
   * 绑定zoomheadlayout
   * @param layout zoomheadlayout
   */
  public void bindZoomHeadLayout(ZoomHeadLayout layout) {
    // Detaching from the earlier layout first stops this header from getting offsets from two
    // layouts. The layout argument must not be null.
    if (zoomHeadLayout != null) {
      zoomHeadLayout.removeOffsetChangeListener(offsetListener);
    }
    zoomHeadLayout = layout;
    zoomHeadLayout.addOffsetChangeListener(offsetListener);
  }

  private ZoomHeadLayout.OnOffsetChangeListener offsetListener =
      (layout, offsetX, offsetY, maxOffsetY, maxOffsetX) -> {
        // Moves the back and share buttons by the opposite of offsetY, which counters the offset.
        backButton.setTranslationY(-offsetY);
        shareButton.setTranslationY(-offsetY);

        // A positive offset stretches the banner from its bottom centre. With a height of 300 and
        // offsetY 60, the scale is 360/300 = 1.2; otherwise the scale goes back to 1.
        if (offsetY > 0) {
          final float scale = (offsetY + bgImage.getHeight()) * 1.0F / bgImage.getHeight();
          bgImage.setPivotY(bgImage.getHeight());
          bgImage.setPivotX(bgImage.getWidth() / 2);
          bgImage.setScaleX(scale);
          bgImage.setScaleY(scale);
        } else {
          bgImage.setScaleY(1F);
          bgImage.setScaleX(1F);
        }

        // ratio is the share of the offset range in use, and both targets are clamped to 0..1.
        // targetRatio1 starts only after 10% and reaches 1 at 100%, so ratio 0.55 gives 0.45/0.9 =
        // 0.5. targetRatio2 follows ratio directly.
        final float ratio = offsetY * 1.0F / maxOffsetY;
        final float targetRatio1 = MathUtils.clamp((ratio - 0.1F) / 0.9F, 0, 1F);
        final float targetRatio2 = MathUtils.clamp(ratio, 0, 1F);

        final int dp20 = DensityUtils.dp2px(20F);
        // adt is the name's final height: 20dp, or its current height if that is smaller, so the
        // name only ever shrinks.
        final int adt = dp20 > channelNameText.getHeight() ? channelNameText.getHeight() : dp20;

        // Moves the name's centre toward this view's centre, scaled by targetRatio1. A width of
        // 1080 with the name centred at 300 gives 240px at full ratio.
        final float offsetX2 =
            (getWidth() / 2F - (channelNameText.getLeft() + channelNameText.getRight()) / 2F)
                * targetRatio1;
        // Moves the name's centre toward the back button's centre plus half the status bar height
        // on Lollipop and later, scaled by targetRatio2. For a zero or negative offset the offset
        // is also subtracted, so offsetY -50 adds 50px.
        final float offsetY2 =
            (((DeviceUtils.isLollipopOrLater() ? ViewUtils.getStatusBarHeight(getContext()) : 0)
                    + backButton.getTop()
                    + backButton.getBottom())
                        / 2F
                    - (channelNameText.getTop() + channelNameText.getBottom()) / 2F)
                * targetRatio2
                - (offsetY > 0 ? 0 : offsetY);

        channelNameText.setTranslationX(offsetX2);
        channelNameText.setTranslationY(offsetY2);

        // Shrinks the name toward adt. For a name 60px tall with adt 40px, targetRatio1 of 0.5
        // gives 1 - (1/3)*0.5 ≈ 0.83, and 1 gives ≈ 0.67.
        final float scale = 1F - (1F - adt * 1.0F / channelNameText.getHeight()) * targetRatio1;
        channelNameText.setScaleX(scale);
        channelNameText.setScaleY(scale);

        // The join button and the avatar row fade together and become fully transparent once ratio
        // reaches 1.
        joinButton.setAlpha(1F - targetRatio2);
        userListLayout.setAlpha(1F - targetRatio2);
      };

  /**
   * Switches the join button to its joined look and shows the dynamic count, or 0 without header
   * info. headerInfo.joined is not changed, so the join tap still checks the old value.
   */
  public void updateJoinButton() {
    if (joinButton != null) {
      joinButton.setTextSize(13);
      joinButton.setBackgroundColor(getResources().getColor(android.R.color.transparent));
      joinButton.setText(String.valueOf(String.format("%s条动态",
                      headerInfo==null ? 0 : headerInfo.totalCount)));
    }
  }

  /**
   * 绑定指标
   *
   * @param viewPager viewpager
   * @param pageFragments fragment列表
   */
  public void bindPager(ViewPager viewPager, List<PageFragment> pageFragments) {
    // Each call builds a new navigator, which takes its titles from a ChannelTitleAdapter over the
    // given fragments and pager.
    CommonNavigator commonNavigator = new CommonNavigator(getContext());
    commonNavigator.setAdapter(new ChannelTitleAdapter(this, pageFragments, viewPager));
    indicator.setNavigator(commonNavigator);

    // Forwards the pager's page-change callbacks to the indicator, so the selected title follows
    // swipes.
    ViewPagerHelper.bind(indicator, viewPager);
  }

  public void setHeadInfo(ChannelHeadInfo info) {
    headerInfo = info;

    bgImage.setImageUrl(info == null ? null : info.bannerUrl);
    channelNameText.setText(info == null ? null : info.channelName);

    // Avatars, member count and join button are updated only when info has an avatar list. With a
    // null info or a null userAvatars, the row is emptied, the count reads 0人 and the join button
    // keeps its previous look.
    if (info != null && info.userAvatars != null) {
      List<UserAvatarLayout.AvatarItem> list = new ArrayList<>();
      for (UserAvatarInfo info1 : info.userAvatars) {
        // At most four avatars are shown. A fifth user adds one placeholder item and stops the
        // loop, so seven users give five items and exactly four users give four.
        if (list.size() == 4) {
          UserAvatarLayout.AvatarItem item = new UserAvatarLayout.AvatarItem();
          item.placeholderResId = R.drawable.channel_users_more;
          list.add(item);
          break;
        }
        UserAvatarLayout.AvatarItem item = new UserAvatarLayout.AvatarItem();
        item.url = info1.getAvatarUrl();
        list.add(item);
      }
      avatarList.setItems(list);
      memberCountText.setText(String.format(Locale.getDefault(), "%d人", info.memberCount));
      // A joined channel shows the dynamic count on a transparent background at 13sp. Otherwise
      // the button shows 加入 at 12sp on its own drawable.
      if (info.joined) {
        joinButton.setTextSize(13);
        joinButton.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
        joinButton.setText(String.format("%s条动态", info.totalCount));
      } else {
        joinButton.setTextSize(12);
        joinButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_channel_head_join));
        joinButton.setText("加入");
      }
    } else {
      avatarList.setItems(null);
      memberCountText.setText("0人");
    }
    // The rank link shows only when a rank URL exists. A tap tracks show_channel_rank and opens
    // that URL in a web view.
    if(info == null || TextUtils.isEmpty(info.getRankUrl())){
      rankText.setVisibility(GONE);
    } else {
      rankText.setVisibility(VISIBLE);
      rankText.setOnClickListener(v -> {
        //跳转微页面
        TrackUtils.trackClick("show_channel_rank");
        ToWebViewPageBundle webViewPageBundle = new ToWebViewPageBundle();
        webViewPageBundle.url = info.getRankUrl();
        // Share extras are added only when the header info at tap time has share info. They flag
        // the page for sharing and carry its title and cover image.
        if(headerInfo.getShareInfo() != null) {
          webViewPageBundle.extraInfo = new ToWebViewPageBundle.ExtraInfo();
          webViewPageBundle.extraInfo.needShare = true;
          webViewPageBundle.extraInfo.title = info.getShareInfo().title;
          webViewPageBundle.extraInfo.coverImgUrl = info.getShareInfo().image;
        }
        PageRouter.openWebView(getContext(), webViewPageBundle);
      });
    }
  }

  private void initViews() {
    // Every constructor calls this, so all view fields are set before any public method can be
    // used.
    inflate(getContext(), R.layout.layout_channel_head, this);

    bgImage = findViewById(R.id.img_bg);
    backButton = findViewById(R.id.img_back);
    indicator = findViewById(R.id.magic_indicator);
    avatarList = findViewById(R.id.user_avatar_list);
    memberCountText = findViewById(R.id.txt_member_count);
    joinButton = findViewById(R.id.txt_join_channel);
    channelNameText = findViewById(R.id.txt_channel_name);
    shareButton = findViewById(R.id.img_share);
    userListLayout = findViewById(R.id.lin_user_list);
    rankText = findViewById(R.id.rank_txt);

    ToolbarUtils.applyStatusBarPadding(backButton);
    ToolbarUtils.applyStatusBarPadding(shareButton);

    setClickListeners();
  }

  private void setClickListeners() {
    // Posts UserJoinChannelEvent only while the channel is not joined. The button's look changes
    // only through setHeadInfo or updateJoinButton.
    joinButton.setOnClickListener(v -> {
      // Ignores a tap while no header info is set.
      if (headerInfo != null && !headerInfo.joined) {
        EventBus.getDefault().post(new UserJoinChannelEvent());
      }
    });

    // Each of these taps only posts its event on the default EventBus, and this view does nothing
    // else in response.
    userListLayout.setOnClickListener(v -> EventBus.getDefault().post(new JumpToChannelManagePageEvent()));
    backButton.setOnClickListener(v -> EventBus.getDefault().post(new OnChannelPageFinishEvent()));
    shareButton.setOnClickListener(v -> EventBus.getDefault().post(new OnChannelPageShareEvent()));
  }

  /**
   * Header data built from a GetChannelDynamicResponse. A null response leaves every field at its
   * default (null, 0 or false), so setHeadInfo empties the avatar row, shows 0人 and hides the rank
   * link.
   */
  public static class ChannelHeadInfo {

    private boolean joined;
    private String rankUrl;

    private NewShareInfo shareInfo;

    @Nullable
    private String bannerUrl;
    @Nullable
    private String channelName;
    @Nullable
    private List<UserAvatarInfo> userAvatars;
    private int memberCount;
    private int totalCount;

    public ChannelHeadInfo() {
    }

    public ChannelHeadInfo(GetChannelDynamicResponse response) {
      if (response != null) {
        rankUrl = response.userRankUrl;

        if(response.userRankShare != null) {
          shareInfo = response.userRankShare;
        }
        if(response.tagInfo != null) {
          bannerUrl = response.tagInfo.bannerImgUrl;
          channelName = response.tagInfo.name;
        }

        // userAvatars stays null when the response has no user list, and setHeadInfo then skips
        // the avatars, the member count and the join button.
        if(response.userList != null) {
          userAvatars = new ArrayList<>();
          for(GetChannelDynamicResponse.UserListBean bean : response.userList) {
            userAvatars.add(new UserAvatarInfo(bean));
          }
        }
        memberCount = response.userNum;
        totalCount = (int) response.totalCount;
        joined = response.joined;
      }
    }

    public String getRankUrl() {
      return rankUrl;
    }

    public NewShareInfo getShareInfo() {
      return shareInfo;
    }
  }

  /**
   * Avatar data copied from one UserListBean. setHeadInfo uses its avatarUrl for the avatar row.
   */
  public static class UserAvatarInfo {
    private boolean admin;
    private int status;
    private String avatarUrl;
    private String userId;


    public UserAvatarInfo() {

    }

    public UserAvatarInfo(GetChannelDynamicResponse.UserListBean bean) {
      admin = bean.isAdmin;
      status = bean.status;
      avatarUrl = bean.userHead;
      userId = bean.userId;
    }

    public String getAvatarUrl() {
      return avatarUrl;
    }
  }
}
