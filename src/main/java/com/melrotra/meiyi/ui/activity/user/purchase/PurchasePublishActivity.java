/*
 * A form for publishing a purchase request. It takes an application scenario name, which can be
 * typed or picked from a grid; a budget picked from a second grid; and a description with a live
 * character counter. onInitData creates both grid adapters and fills them from getPurchaseConfig.
 * Tapping a grid item updates that adapter's current index, and picking a scenario also writes its
 * name into the name field. The confirm button added by addBottomButton runs doSubmit. doSubmit
 * checks the three inputs in order, maps the name back to a scenario id when it matches an option,
 * and sends everything through doPurchaseAdd. The server's tip is then shown in a dialog.
 */
package com.melrotra.meiyi.ui.activity.user.purchase;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.melrovel.library.entity.DialogParams;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.CheckDoubleClickListener;
import com.melrovel.library.listener.OnSureCancelListener;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.pickerview.bean.IDNameBean;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.button.MButton;
import com.melrovel.library.ui.widget.dialog.MaterialDialog;
import com.melrovel.library.ui.widget.layout.TextEditLayout;
import com.melrovel.library.ui.widget.listview.NoScrollGridView;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.textview.MEditText;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.user.purchase.PurchaseChooseItemAdapter;
import com.melrotra.meiyi.entity.common.StringJson;
import com.melrotra.meiyi.entity.user.purchase.PurchaseConfigJson;
import com.melrotra.meiyi.io.api.PurchaseApiIO;
import com.melrotra.meiyi.utils.ToastUtils;

public class PurchasePublishActivity extends BaseTranBarActivity implements OnNavigationBarClickListener, AdapterView.OnItemClickListener, OnSureCancelListener {

    private NavigationBarLayout nav_purchase_publish;
    private TextEditLayout tel_purchase_publish_name;
    /**
     * Both grids share one adapter class, so onItemClick tells them apart by comparing the clicked
     * grid's adapter to these fields by identity.
     */
    private PurchaseChooseItemAdapter mPurchaseApplicationScenarioAdapter, mPurchaseBudgetAdapter;
    private NoScrollGridView gv_purchase_publish_application_scenario, gv_purchase_publish_budget;
    private MEditText et_purchase_publish_desc;
    private MTextView tv_purchase_publish_desc_count;

    /**
     * Built lazily on the first description change, then reused to build the counter text.
     */
    private SpannableStringBuilder mBuilder;

    @Override
    public int getTranBarResID() {
        return R.layout.activity_purchase_publish;
    }

    @Override
    protected void onInitView() {
        nav_purchase_publish = (NavigationBarLayout) findViewById(R.id.nav_purchase_publish);
        tel_purchase_publish_name = (TextEditLayout) findViewById(R.id.tel_purchase_publish_name);
        gv_purchase_publish_application_scenario = (NoScrollGridView) findViewById(R.id.gv_purchase_publish_application_scenario);
        gv_purchase_publish_budget = (NoScrollGridView) findViewById(R.id.gv_purchase_publish_budget);
        et_purchase_publish_desc = (MEditText) findViewById(R.id.et_purchase_publish_desc);
        tv_purchase_publish_desc_count = (MTextView) findViewById(R.id.tv_purchase_publish_desc_count);

        addBottomButton();
    }

    /**
     * Builds the confirm button in code and attaches it with addContentView on top of the inflated
     * layout. Its gravity pins it to the bottom: it is 44dp tall, spans the width minus 15dp on
     * each side, and sits 20dp above the bottom edge.
     */
    protected void addBottomButton() {
        MButton btn = new MButton(mContext);

        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.selector_btn_round22);
        btn.setBackground(drawable);

        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        btn.setTextColor(getColorById(R.color.white));
        btn.setText(R.string.text_sure);

        btn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        int height = ScreenSizeUtils.dp2px(mContext, 44);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.leftMargin = ScreenSizeUtils.dp2px(mContext, 15);
        params.rightMargin = params.leftMargin;
        params.bottomMargin = ScreenSizeUtils.dp2px(mContext, 20);

        btn.setOnClickListener(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View v) {
                doSubmit();
            }
        });

        addContentView(btn, params);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        initAdapter();

        getPurchaseConfig();
    }

    /**
     * Both adapters start empty; their options only arrive in getPurchaseConfig.
     */
    private void initAdapter() {
        mPurchaseApplicationScenarioAdapter = new PurchaseChooseItemAdapter(mContext);
        mPurchaseBudgetAdapter = new PurchaseChooseItemAdapter(mContext);

        gv_purchase_publish_application_scenario.setAdapter(mPurchaseApplicationScenarioAdapter);
        gv_purchase_publish_budget.setAdapter(mPurchaseBudgetAdapter);
    }

    @Override
    protected void onInitListener() {
        nav_purchase_publish.setOnNavigationBarClickListener(this);
        tel_purchase_publish_name.addTextChangedListener(mWatcherName);
        et_purchase_publish_desc.addTextChangedListener(mWatcherDesc);

        gv_purchase_publish_application_scenario.setOnItemClickListener(this);
        gv_purchase_publish_budget.setOnItemClickListener(this);
    }

    @Override
    protected void widgetClick(View view) {

    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }

    @Override
    public void onSure(int position, String text) {
        finish();
    }

    @Override
    public void onCancel(int position, String text) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getAdapter() == mPurchaseApplicationScenarioAdapter) {
            // The watcher is detached while the name is filled in from code; otherwise
            // mWatcherName would fire and reset the scenario index just set to -1. It is
            // reattached straight afterwards so that typing by hand still clears the selection.
            tel_purchase_publish_name.removeTextChangedListener(mWatcherName);
            mPurchaseApplicationScenarioAdapter.setCurrentIndex(position);
            tel_purchase_publish_name.setEditText(mPurchaseApplicationScenarioAdapter.getItem(position).getName());
            tel_purchase_publish_name.setSelection(tel_purchase_publish_name.getEditText());
            tel_purchase_publish_name.addTextChangedListener(mWatcherName);
        } else if (parent.getAdapter() == mPurchaseBudgetAdapter) {
            // The budget grid only tracks which item is selected; doSubmit reads that index later.
            mPurchaseBudgetAdapter.setCurrentIndex(position);
        }
    }

    // Typing a name by hand clears the selected application scenario
    TextWatcher mWatcherName = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The watcher is a field, but the adapter is created only in onInitData, so text
            // changes before then skip the reset.
            if (null != mPurchaseApplicationScenarioAdapter) {
                // An index of -1 means no scenario is highlighted. doSubmit still recovers the id
                // if the typed name exactly matches an option.
                mPurchaseApplicationScenarioAdapter.setCurrentIndex(-1);
            }
        }
    };

    /**
     * After every edit, rewrites the counter below the description as "length/200"; for example,
     * 37 characters shows "37/200". It only displays the count and does not limit the input.
     */
    TextWatcher mWatcherDesc = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (null == mBuilder) {
                mBuilder = new SpannableStringBuilder();
            }

            // Removes both the old text and any spans so that each update starts from an empty
            // builder.
            mBuilder.clearSpans();
            mBuilder.clear();
            // A null Editable is counted as length 0.
            mBuilder.append(String.valueOf(null != s ? s.length() : 0));
            mBuilder.append("/").append("200");
            tv_purchase_publish_desc_count.setText(mBuilder);
        }
    };

    private void doSubmit() {
        // The scenario id is found by exact name match, not by the selected index. A hand-typed
        // name equal to an option's name gets that option's id, and any other name sends an empty
        // id.
        String name = tel_purchase_publish_name.getEditText();
        String id = "";

        for (IDNameBean bean : mPurchaseApplicationScenarioAdapter.getData()) {
            if (name.equals(bean.getName())) {
                id = bean.getId();
                break;
            }
        }

        String desc = StringUtils.getEditTextString(et_purchase_publish_desc.getText());

        // The checks run in this order: name, then budget, then description. A true result from
        // showEmptyShortToast, or a budget index out of range, stops the submission before any
        // dialog or request.
        if (ToastUtils.showEmptyShortToast(name, R.string.text_please_select_or_fill_in_application_scenario)) return;

        // This catches the case where no valid budget is selected, such as an index of -1 after
        // the options loaded, or an index past the end of the budget data.
        if (mPurchaseBudgetAdapter.isArrayIndexOutOfBounds(mPurchaseBudgetAdapter.getCurrentIndex())) {
            ToastUtils.showShort(R.string.text_please_select_budget_input);
            return;
        }

        if (ToastUtils.showEmptyShortToast(desc, R.string.text_please_write_desc_application_scenario)) return;

        showLoadingDialog();

        PurchaseApiIO.getInstance().doPurchaseAdd(
                id,
                name,
                mPurchaseBudgetAdapter.getItem(mPurchaseBudgetAdapter.getCurrentIndex()).getId(),
                desc,
                new APIRequestCallback<StringJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(StringJson res) {
                        // Shows the server's tip in a dialog with no cancel button.
                        MaterialDialog.newInstance(new DialogParams()
                                .setContent(res.getTip())
                                .setShowCancel(false)
                        ).show(getSupportFragmentManager(), "tips_dialog");
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> response) {
                        ToastUtils.showShort(response._2);
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                    }
                }
        );
    }

    /**
     * Loads the option lists for both grids while a loading dialog is shown.
     */
    private void getPurchaseConfig() {
        showLoadingDialog();

        PurchaseApiIO.getInstance().getPurchaseConfig(new APIRequestCallback<PurchaseConfigJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(PurchaseConfigJson res) {
                // If the budget adapter does not exist, nothing is loaded into either grid.
                if (null == mPurchaseBudgetAdapter) {
                    return;
                }

                // setNewData replaces each grid's options outright. It is called once per config
                // response: scenarios first, then budgets.
                mPurchaseApplicationScenarioAdapter.setNewData(res.getData().getPurchaseUseConfigList());
                mPurchaseBudgetAdapter.setNewData(res.getData().getPurchaseBudgetConfigList());
            }

            @Override
            public void onError(Tuple2<Integer, String> response) {
                ToastUtils.showShort(response._2);
            }

            @Override
            public void onComplete() {
                dismissDialog();
            }
        });
    }
}
