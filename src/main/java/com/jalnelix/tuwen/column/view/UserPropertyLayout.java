/*
 * Collapsible author summary with a name, a counts line, a signature, and a tag flow with an
 * expand arrow. setPropertyInfo stores the info, rebuilds the public tags list and refreshes every
 * view. updateExpandState then applies the expanded flag; it also runs after each measure pass, so
 * its overflow test sees the signature's measured width. When collapsed, one row of tags or one
 * line of signature shows; when expanded, both show in full. The arrow shows when the signature
 * overflows, when the tag layout reports a first-line end of 0 or more, or when both parts have
 * content.
 */
package com.jalnelix.tuwen.column.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.account.model.response.UserProfile;
import com.jalnelix.tuwen.column.model.response.QueryArticleResponse;
import com.jalnelix.tuwen.column.my.GetUserInfoResponse;
import com.jalnelix.tuwen.model.data.TagBean;
import com.jalnelix.tuwen.utils.DensityUtils;
import com.jalnelix.tuwen.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 用户信息
 */
public class UserPropertyLayout extends LinearLayout {

    /**
     * Package-private so that UserPropertyLayout_ViewBinding can assign these views when
     * ButterKnife.bind runs.
     */
    @BindView(R.id.txt_username)
    TextView txtUserName;
    @BindView(R.id.img_edit_username)
    ImageView imgEditUserName;
    @BindView(R.id.txt_user_property)
    TextView txtUserProperty;
    @BindView(R.id.txt_signature)
    TextView txtSignature;
    @BindView(R.id.layout_tag)
    HeaderTagFlowLayout flowLayout;
    @BindView(R.id.img_expand)
    ImageView imgExpand;

    /**
     * Toggled only by the arrow click and kept across setPropertyInfo calls.
     */
    private boolean expanded = false;
    /**
     * 用户属性信息
     */
    private PropertyInfo info;

    /**
     * 标签列表
     */
    public List<TagBean> tags = new ArrayList<>();

    public UserPropertyLayout(Context context) {
        super(context);
        initViews();
    }

    public UserPropertyLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UserPropertyLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 设置用户信息
     */
    public void setPropertyInfo(PropertyInfo info) {
        this.info = info;
        // A null info clears the signature and tags and shows the default name.
        txtSignature.setText(info == null ? null : info.intro);
        tags.clear();
        if (info != null && info.tagList != null) {
            tags.addAll(info.tagList);
        }
        // A positive recommendation count is shown as an extra first tag carrying that count.
        if (info != null && info.recNum > 0) {
            TagBean tagBean = new TagBean();
            tagBean.articleNum = info.recNum;
            tagBean.name = "编辑推荐";
            tags.add(0, tagBean);
        }
        flowLayout.setTags(tags);
        txtUserProperty.setText(buildPropertyText());
        // An empty or missing author falls back to a fixed default name.
        txtUserName.setText(info == null || TextUtils.isEmpty(info.author) ? "姬丝秀忒" : info.author);
        updateExpandState();
        // Visibility and row-limit changes need a new layout pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs after measuring, so the overflow check in updateExpandState compares against the
        // current measured width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateExpandState();
    }

    @OnClick(R.id.img_expand)
    protected void onImgExpandClick() {
        expanded = !expanded;
        updateExpandState();
        requestLayout();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.layout_my_user_property, this);
        // Fills the @BindView fields and attaches the arrow's click handler through
        // UserPropertyLayout_ViewBinding; the views must exist before the calls below.
        ButterKnife.bind(this, this);
        expanded = false;
        txtSignature.setMaxLines(1);
        ViewUtils.expandTouchAreaAll(imgExpand, DensityUtils.dp2px(getContext(), 15));
        ViewUtils.expandTouchAreaAll(imgEditUserName, DensityUtils.dp2px(getContext(), 10));
    }

    private void updateExpandState() {
        boolean overflow;
        if (expanded) {
            flowLayout.setMaxRows(-1);
            txtSignature.setMaxLines(Integer.MAX_VALUE);
            if (flowLayout.getChildCount() > 0) {
                flowLayout.setVisibility(View.VISIBLE);
            } else {
                flowLayout.setVisibility(View.GONE);
            }
            // When expanded, each part shows only if it has content.
            if (txtSignature.getText().length() > 0) {
                txtSignature.setVisibility(View.VISIBLE);
            } else {
                txtSignature.setVisibility(View.GONE);
            }
            imgExpand.setImageResource(R.drawable.ic_arrow_up_15dp_gray);
        } else {
            flowLayout.setMaxRows(1);
            txtSignature.setMaxLines(1);
            // When collapsed, tags take priority: the signature is hidden whenever any tag view
            // exists, and also when intro is empty.
            if (flowLayout.getChildCount() > 0) {
                flowLayout.setVisibility(View.VISIBLE);
                txtSignature.setVisibility(View.GONE);
            } else {
                flowLayout.setVisibility(View.GONE);
                txtSignature.setVisibility(View.VISIBLE);
            }
            if (info == null || TextUtils.isEmpty(info.intro)) {
                txtSignature.setVisibility(View.GONE);
            }
            imgExpand.setImageResource(R.drawable.ic_arrow_down_15dp_gray);
        }
        // True when the whole signature drawn on one line is wider than its measured width; before
        // the first measure that width is 0, so any text counts as overflow.
        overflow = txtSignature.getPaint().measureText(txtSignature.getText().toString()) > txtSignature.getMeasuredWidth();

        int originVisibility = imgExpand.getVisibility();
        if (overflow || flowLayout.getLineEndX(0) >= 0) {
            imgExpand.setVisibility(View.VISIBLE);
        } else {
            // Collapsed mode hides one of the two parts, so having both signature text and tags is
            // enough to need the arrow.
            if (txtSignature.length() > 0 && flowLayout.getChildCount() > 0) {
                imgExpand.setVisibility(View.VISIBLE);
            } else {
                imgExpand.setVisibility(View.GONE);
            }
        }
        if (originVisibility != imgExpand.getVisibility()) {
            // A change in the arrow's visibility alters the row's layout; the request is posted
            // because this method can run inside onMeasure.
            post(this::requestLayout);
        }
    }

    private CharSequence buildPropertyText() {
        // Missing info prints 0 for each count; the grey bullet separators are rendered by
        // Html.fromHtml.
        String wordNum = info == null ? "0" : info.wordNum;
        String picNum = info == null ? "0" : info.picNum;
        String favNum = info == null ? "0" : info.favNum;

        return Html.fromHtml(String.format(Locale.getDefault(),
                "写了%s字 <font color='#CDCCD5' size='20'>•</font> 发布%s图 <font color='#CDCCD5' size='20'>•</font> 获得%s赞",
                wordNum, picNum, favNum));

    }


    /**
     * Plain holder for setPropertyInfo; both constructors copy the tag list into a new list, and a
     * null source leaves every field at its default.
     */
    public static class PropertyInfo {
        public String author = "";
        public String intro;
        public String wordNum;
        public String picNum;
        public String favNum;
        public int recNum;
        public List<TagBean> tagList;

        public PropertyInfo() {

        }

        public PropertyInfo(QueryArticleResponse.AuthorInfo authorInfo) {
            if (authorInfo == null) {
                return;
            }
            author = authorInfo.author;
            intro = authorInfo.intro;
            wordNum = authorInfo.wordNum;
            picNum = authorInfo.picNum;
            favNum = authorInfo.favNum;
            recNum = authorInfo.recNum;
            tagList = new ArrayList<>();
            if (authorInfo.tagList != null) {
                tagList.addAll(authorInfo.tagList);
            }
        }

        public PropertyInfo(GetUserInfoResponse userInfoResponse) {
            if (userInfoResponse == null) {
                return;
            }
            // Without a profile, the name and intro keep their defaults, but the counts and tags
            // are still copied.
            if (userInfoResponse.userProfile != null) {
                UserProfile profile = userInfoResponse.userProfile;
                author = profile.nickName;
                intro = profile.intro;
            }
            wordNum = userInfoResponse.wordNum;
            picNum = userInfoResponse.picNum;
            favNum = userInfoResponse.favNum;
            recNum = userInfoResponse.recNum;
            tagList = new ArrayList<>();
            if (userInfoResponse.tagList != null) {
                tagList.addAll(userInfoResponse.tagList);
            }
        }

    }
}
