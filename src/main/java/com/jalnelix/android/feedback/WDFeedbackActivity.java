/*
 * Runs the feedback chat screen. onCreate builds the views and calls refresh, which shows the
 * spinner and fetches the first page one second later through FetchFirstPageTask and
 * FirstPageCallback. Pulling down calls loadNextPage, which raises the shared queryRequest page
 * number and hands the reply to PageCallback. The send button posts new feedback through
 * CreateFeedbackCallback, replying to lastReplyId. The helper classes read and write this
 * activity's package-private fields directly, so those fields are shared state across all of them.
 */
package com.jalnelix.android.feedback;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnelix.android.feedback.vap.model.CreateFeedbackRequest;
import com.jalnelix.android.feedback.vap.model.FeedbackItem;
import com.jalnelix.android.feedback.vap.model.QueryFeedbackRequest;
import com.jalnelix.android.feedback.view.FeedbackAdapter;
import com.jalnelix.android.feedback.view.WDEmptyRecyclerView;
import com.jalnelix.vap.android.CommonUtils;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.ArrayList;

/**
 * 类WDFeedbackActivity.java的实现描述：意见反馈
 */
public class WDFeedbackActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    SwipeRefreshLayout refreshLayout;
    WDEmptyRecyclerView recyclerView;
    FeedbackAdapter adapter;

    private EditText editor;
    private Button sendButton;
    private WdImageView headerLogo;
    private TextView headerTitle;
    private TextView headerDesc;

    private ArrayList<FeedbackItem> items = new ArrayList<>();

    private Rect listRect = new Rect();

    /**
     * Shared by the first-page and later-page queries; loadNextPage raises pageNumber and
     * PageCallback lowers it again on error.
     */
    QueryFeedbackRequest queryRequest = new QueryFeedbackRequest();
    /**
     * Set from each reply; while false, pulling down only shows a toast.
     */
    boolean hasNextPage = false;
    /**
     * Set by FirstPageCallback from the last item shown; sent as the replyId of each new message.
     */
    long lastReplyId = 0;
    /**
     * Server time from the first page, copied into queryRequest.time for every later page.
     */
    String serverTime = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdfeedback_main);
        initViews();
        refresh();
    }


    /**
     * hasNextPage is reset so a pull during the one-second wait cannot ask for another page before
     * the first one arrives.
     */
    final void refresh() {
        hasNextPage = false;
        refreshLayout.post(new RefreshStartTask(this));
        refreshLayout.postDelayed(new FetchFirstPageTask(this), 1000L);

    }


    /**
     * The swipe has already started the spinner, so the no-more-pages branch must turn it off
     * itself.
     */
    final void loadNextPage() {
        if (!hasNextPage) {
            Toast.makeText(this, R.string.wdfeedback_tip_none, Toast.LENGTH_SHORT).show();
            refreshLayout.setRefreshing(false);
        } else {
            refreshLayout.setRefreshing(true);
            queryRequest.time = serverTime;
            // Raised before the request; PageCallback lowers it on failure so the same page is
            // asked for again.
            queryRequest.pageNumber++;
            FeedbackManager.getInstance().getApi().queryFeedback(queryRequest, new PageCallback(this));
        }
    }

    /**
     * 生成一个欢迎词条目 ， 当没有消息时 ， 显示欢迎词 .
     */
    FeedbackItem createWelcomeItem() {
        //没有数据时显示欢迎语
        FeedbackItem welcome = new FeedbackItem();
        // roleType 1 is set here for the welcome entry; the adapter decides how it is shown.
        welcome.roleType = 1;
        welcome.content = getString(R.string.wdfeedback_tip_first_item);
        return welcome;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        //1. 初始化toolbar
        toolbar = (Toolbar) findViewById(R.id.wdfeedback_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
        //2. 初始化刷新
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.wdfeedback_refresh);
        refreshLayout.setColorSchemeResources(FeedbackManager.getInstance().getProgressColors());
        refreshLayout.setOnRefreshListener(new RefreshListener(this));

        //3. 初始化recyclerView
        recyclerView = (WDEmptyRecyclerView) findViewById(R.id.wdfeedback_list);
        final View emptyView = findViewById(R.id.wdfeedback_empty_container);
        emptyView.setOnClickListener(new EmptyClickListener(this));
        recyclerView.setEmptyView(emptyView);
        adapter = new FeedbackAdapter();
        // The adapter starts with an empty list so the empty view can show until the first page
        // arrives.
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addOnLayoutChangeListener(new ResetButtonRunnable(this));
        recyclerView.setHasFixedSize(true);

        //4. 初始化输入
        sendButton = (Button) findViewById(R.id.wdfeedback_send);
        sendButton.setOnClickListener(this);
        editor = (EditText) findViewById(R.id.wdfeedback_editor);
        //5. 初始化内容头
        headerLogo = (WdImageView) findViewById(R.id.wdfeedback_header_logo);
        // An explicit logo set on the manager wins; at -1 the app icon or default logo is used.
        headerLogo.setImageResId(FeedbackManager.getInstance().getLogoRes() != -1
                ? FeedbackManager.getInstance().getLogoRes() : FeedbackManager.getInstance().resolveLogoRes(this));
        headerTitle = (TextView) findViewById(R.id.wdfeedback_header_title);
        // The title always comes from the app label or the default string.
        headerTitle.setText(FeedbackManager.getInstance().resolveTitleRes(this));
        headerDesc = (TextView) findViewById(R.id.wdfeedback_header_desc);
        // A title resource set on the manager is shown here as the description; at -1 the default
        // description string is used.
        int descRes = FeedbackManager.getInstance().getTitleRes();
        headerDesc.setText(getString(descRes == -1 ? R.string.wdfeedback_header_desc : descRes));

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wdfeedback_send) {
            String content = editor.getText().toString();
            // The field is cleared before the check, so even blank input is wiped.
            editor.setText("");
            if (CommonUtils.isEmpty(content)) {
                Toast.makeText(this, R.string.wdfeedback_tip_empty, Toast.LENGTH_SHORT).show();
            } else {
                CreateFeedbackRequest request = new CreateFeedbackRequest();
                request.content = content;
                // 0 until the first page has loaded a reply target.
                request.replyId = lastReplyId;
                FeedbackManager.getInstance().getApi().createFeedback(request, new CreateFeedbackCallback(this));
            }
        }
    }

    /**
     * 分发触摸事件:按下位置在列表区域内时隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // The list bounds are measured again on each event because the keyboard and layout changes
        // can move or resize it.
        final int action = MotionEventCompat.getActionMasked(ev);

        int[] startLocation = new int[2];
        recyclerView.getLocationOnScreen(startLocation);
        listRect.left = startLocation[0];
        listRect.top = startLocation[1];
        listRect.right = startLocation[0] + recyclerView.getWidth();
        listRect.bottom = startLocation[1] + recyclerView.getHeight();

        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // Only a press inside the list hides the keyboard, so taps on the editor or send button
        // leave it open.
        if (action == MotionEvent.ACTION_DOWN) {
            if (listRect.contains(x, y)) {
                hideKeyboard(recyclerView.getWindowToken());
            }

        }
        // The event is always passed on, so the list still gets the touch after the keyboard
        // hides.
        return super.dispatchTouchEvent(ev);
    }


    private void hideKeyboard(IBinder token) {

        // A null token means the list is not attached to a window, so there is nothing to hide.
        if (token != null) {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // HIDE_NOT_ALWAYS keeps the keyboard up if the user opened it explicitly.
                imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
