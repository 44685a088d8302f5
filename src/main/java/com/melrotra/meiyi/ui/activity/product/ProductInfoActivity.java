/*
 * Shows one product's details: it reads the product id from the launching intent, builds a banner
 * from an optional video plus comma-separated images, and fills a three-tab pager from a single
 * product-detail request. The views bound in onInitView are used by onInitData and onInitListener,
 * so those need to run after it. The isCollect flag is changed only through setCollectStatus, and
 * it decides whether the collect button sends the collect request or the cancel request. Every
 * request shows the loading dialog and closes it in onComplete. Video playback is released on
 * pause, resume and destroy, and is paused whenever the banner switches item.
 */
package com.melrotra.meiyi.ui.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melrovel.library.adapter.viewpager.TabFragmentAdapter;
import com.melrovel.library.entity.DialogParams;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.OnSureCancelListener;
import com.melrovel.library.listener.OnSwitchTabClickListener;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.item.OnBannerItemClickListener;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.pickerimage.utils.media.ImageTools;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.fragment.BaseLazyFragment;
import com.melrovel.library.ui.widget.banner.recycler.RecyclerBannerLayout;
import com.melrovel.library.ui.widget.button.MButton;
import com.melrovel.library.ui.widget.dialog.MaterialDialog;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.nav.SwitchTabIndicatorLayout;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.StringUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.product.ProductBannerAdapter;
import com.melrotra.meiyi.common.help.ShareHelp;
import com.melrotra.meiyi.entity.common.BannerInfo;
import com.melrotra.meiyi.entity.common.StringJson;
import com.melrotra.meiyi.entity.product.ProductInfo;
import com.melrotra.meiyi.entity.product.ProductInfoJson;
import com.melrotra.meiyi.io.api.ProductApiIO;
import com.melrotra.meiyi.ui.fragment.product.ProductDocListFragment;
import com.melrotra.meiyi.ui.fragment.product.ProductIntroduceFragment;
import com.melrotra.meiyi.ui.fragment.product.ProductVideoListFragment;
import com.melrotra.meiyi.utils.ActivityUtils;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.KfStartHelperUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//商品详情页面
public class ProductInfoActivity extends BaseTranBarActivity implements
    OnNavigationBarClickListener,
    OnSwitchTabClickListener,
    ViewPager.OnPageChangeListener,
    OnBannerItemClickListener,
    OnSureCancelListener {

  private NavigationBarLayout nav_product_info;
  private SwitchTabIndicatorLayout tab_product_info;
  private RecyclerBannerLayout banner_product_info;
  private ViewPager vp_product_info;
  private MTextView tv_product_info_name;
  private MTextView tv_product_info_subname;
  private MTextView tv_product_info_share;
  private MTextView tv_product_info_collect;
  private MButton btn_product_info_apply_after_sale;
  private MButton btn_product_info_contact;

  /**
   * Tab fragments in a fixed order: introduction, instructions and operation videos.
   * getProductInfo fills them by index 0, 1 and 2, and checks each one's type first.
   */
  private List<BaseLazyFragment> mFragments;
  private TabFragmentAdapter mTabFragmentAdapter;
  private ProductBannerAdapter mProductBannerAdapter;

  /**
   * Comes from the intent extra "keyProductId". When it is empty, getProductInfo shows a dialog
   * instead of loading, and the collect requests show an error toast instead.
   */
  private String mProductId;
  private ShareHelp mShareHelp; //分享
  /**
   * Mirrors the server's collection state. It changes only after a successful response, so a
   * failed request leaves both the flag and the icon as they were.
   */
  private boolean isCollect;

  @Override
  public int getTranBarResID() {
    return R.layout.activity_product_info;
  }

  @Override
  protected void onInitView() {

    nav_product_info = findViewById(R.id.nav_product_info);
    tab_product_info = findViewById(R.id.tab_product_info);
    banner_product_info = findViewById(R.id.banner_product_info);
    vp_product_info = findViewById(R.id.vp_product_info);

    tv_product_info_name = findViewById(R.id.tv_product_info_name);//商品名称
    tv_product_info_subname = findViewById(R.id.tv_product_info_subname);//商品副标题
    tv_product_info_share = findViewById(R.id.tv_product_info_share);//分享
    tv_product_info_collect = findViewById(R.id.tv_product_info_collect);//收藏

    btn_product_info_apply_after_sale = findViewById(R.id.btn_product_info_apply_after_sale);//申请售后
    btn_product_info_contact = findViewById(R.id.btn_product_info_contact);//联系我们
  }

  @Override
  protected void onInitData(Bundle savedInstanceState) {

    //获取商品id
    mProductId = getStringExtra("keyProductId");

    // The titles must be added before initTabAndAdapter runs, because that method sizes its arrays
    // from this tab list. With three titles, both the title array and the fragment list get size
    // 3.
    tab_product_info.addTabMenus(new String[]{getString(R.string.text_product_introduce),//产品介绍
        getString(R.string.text_explain_book),//说明书
        getString(R.string.text_operate_video)//操作视屏
    });

    initBannerAdapter();

    initTabAndAdapter();

    //获取商品详情
    getProductInfo();
  }

  private void initBannerAdapter() {

    mProductBannerAdapter = new ProductBannerAdapter(mContext);//商品详情顶部滚动广告页面
    mProductBannerAdapter.setOnItemClickListener(this);

    // Auto play and looping are off, so the user moves between the video and the images by hand.
    banner_product_info.setAutoPlay(false)
        .setLoop(false)
        .setBannerStyle(2)
        .setBannerAdapter(mProductBannerAdapter)
        .start();

    // The banner's inner RecyclerView does not pass its scrolling to a nested-scrolling parent.
    banner_product_info.getRcvBanner()
        .setNestedScrollingEnabled(false);

    //切换广告时暂停视频
    banner_product_info.setOnSwitchBannerChangeListener((view, position) -> GSYVideoManager.onPause());
  }

  private void initTabAndAdapter() {

    // The array has the tab count as its length, but no values are put into it.
    String[] mTabTitles = new String[CommonUtils.getListSize(tab_product_info.getTabList())];

    mFragments = new ArrayList<>(CommonUtils.getListSize(tab_product_info.getTabList()));

    mFragments.add(ProductIntroduceFragment.newInstance());//产品介绍
    mFragments.add(new ProductDocListFragment());//说明书
    mFragments.add(ProductVideoListFragment.newInstance());//操作视屏

    mTabFragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager(), mFragments,
        mTabTitles);

    // With three pages, a limit of 2 keeps every page attached whichever tab is shown. The
    // fragments filled by getProductInfo therefore stay alive while the user switches tabs.
    vp_product_info.setOffscreenPageLimit(2);
    vp_product_info.setAdapter(mTabFragmentAdapter);
  }

  @Override
  protected void onInitListener() {

    nav_product_info.setOnNavigationBarClickListener(this);

    tab_product_info.addSwitchTabClickListener(this);

    tv_product_info_share.setOnClickListener(this);//分享
    tv_product_info_collect.setOnClickListener(this);//收藏
    btn_product_info_apply_after_sale.setOnClickListener(this);//申请售后
    btn_product_info_contact.setOnClickListener(this);//联系我们

    vp_product_info.addOnPageChangeListener(this);
  }

  @Override
  protected void widgetClick(View v) {
    switch (v.getId()) {

      case R.id.tv_product_info_share: {//分享

        // ShareHelp is created on the first share and reused after that.
        if (mShareHelp == null) {
          mShareHelp = new ShareHelp(this);
        }

        // Shares a mini-program path whose id query is the product id. The title is the shown
        // product name, and the image is a bitmap of the banner as it currently looks.
        mShareHelp.wxShareToMiniProgramFriends(
            "/pages/product/product-info/product-info?id=" + mProductId,
            StringUtils.getTextViewString(tv_product_info_name.getText()),
            ImageTools.createViewBitmap(banner_product_info));
      }
      break;

      case R.id.tv_product_info_collect: {//收藏

        // A user who is not logged in gets no collect action, because the method returns here.
        if (!ActivityUtils.isLogined(this, true)) {
          return;
        }

        // The current flag picks the request, so a second tap after a successful collect cancels
        // it.
        if (isCollect) {
          doCancelCollect();//取消收藏
        } else {
          doCollect();//收藏
        }
      }
      break;

      case R.id.btn_product_info_apply_after_sale: {//申请售后

        if (!ActivityUtils.isLogined(this, true)) {
          return;
        }

        // The id is passed on under the same extra key that this page reads.
        startActivity(new Intent(mContext, ProductAfterSaleApplyActivity.class)
            .putExtra("keyProductId", mProductId));
      }
      break;

      case R.id.btn_product_info_contact: {//联系我们

        if (!ActivityUtils.isLogined(this, true)) {
          return;
        }

        KfStartHelperUtils.getInstance().contactCustomerService(this);
      }
      break;

      default:
        break;
    }
  }

  @Override
  public void onBackClick(View v) {
    finish();
  }

  @Override
  public void onEditClick(View v) {

  }

  @Override
  protected void onPause() {
    super.onPause();
    // Releasing all videos on pause and on resume stops playback from continuing in the background
    // or carrying over when the user returns. The user has to start playback again.
    GSYVideoManager.releaseAllVideos();
  }

  @Override
  protected void onResume() {
    super.onResume();
    GSYVideoManager.releaseAllVideos();
  }

  @Override
  public void onSwitchTabClick(View indicatorView, View indicatorItemView, int indicatorIndex) {
    // Tabs and pager keep each other in step. A tab click moves the pager, and the page selection
    // that follows sets the tab's chosen index.
    vp_product_info.setCurrentItem(indicatorIndex);
  }

  @Override
  public void onPageSelected(int position) {
    tab_product_info.setChooseIndex(position);
  }

  @Override
  public void onPageScrolled(int positionSlide, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public void onBannerItemClick(RecyclerView.ViewHolder holder) {

  }

  @Override
  public void onSure(int requestCode, String value) {
    // Either answer to a confirm dialog closes the page, whatever the request code or value.
    finish();
  }

  @Override
  public void onCancel(int requestCode, String value) {
    finish();
  }

  //收藏
  private void doCollect() {

    if (!ActivityUtils.isLogined(this, true)) {
      return;
    }

    // The login check runs again here, then an empty id stops the request with a toast before any
    // dialog is shown.
    if (StringUtils.isEmpty(mProductId)) {
      ToastUtils.showShort(R.string.text_exception_id);
      return;
    }

    // The dialog opened here is closed in onComplete, on success and on error alike.
    showLoadingDialog();

    ProductApiIO.getInstance()
        .doCollectProduct(mProductId, new APIRequestCallback<StringJson, Tuple2<Integer, String>>() {
          @Override
          public void onSuccess(StringJson dataObject) {
            setCollectStatus(true);
          }

          @Override
          public void onError(Tuple2<Integer, String> tuple) {
            // Only the message part of the error tuple is shown. The numeric part is not used.
            ToastUtils.showShort(tuple._2);
          }

          @Override
          public void onComplete() {
            dismissDialog();
          }
        });

  }

  //取消收藏
  private void doCancelCollect() {

    if (!ActivityUtils.isLogined(this, true)) {
      return;
    }

    if (StringUtils.isEmpty(mProductId)) {
      ToastUtils.showShort(R.string.text_exception_id);
      return;
    }

    showLoadingDialog();

    ProductApiIO.getInstance()
        .doCancelCollectProduct(mProductId, new APIRequestCallback<StringJson, Tuple2<Integer, String>>() {
          @Override
          public void onSuccess(StringJson dataObject) {
            setCollectStatus(false);
          }

          @Override
          public void onError(Tuple2<Integer, String> tuple) {
            ToastUtils.showShort(tuple._2);
          }

          @Override
          public void onComplete() {
            dismissDialog();
          }
        });
  }

  private void getProductInfo() {

    // Without an id there is no request. A dialog with only a confirm button tells the user
    // instead.
    if (StringUtils.isEmpty(mProductId)) {
      MaterialDialog.newInstance(new DialogParams().setShowCancel(false)
          .setContent(getString(R.string.text_exception_id)))
          .show(getSupportFragmentManager(), "tips_dialog");
      return;
    }

    showLoadingDialog();

    ProductApiIO.getInstance()
        .getProductInfo(mProductId, new APIRequestCallback<ProductInfoJson, Tuple2<Integer, String>>() {
          @Override
          public void onSuccess(ProductInfoJson dataObject) {

            ProductInfo mProductInfo = dataObject.getData();

            // Subgraph is a comma-separated list of image URLs. For example, "a.jpg,b.jpg" gives
            // two images, and an empty value gives none.
            List<String> pageList = StringUtils.isEmpty(mProductInfo.getSubgraph())
                ? new ArrayList<>()
                : Arrays.asList(mProductInfo.getSubgraph()
                .split(","));

            // When a video is present it goes in first, flagged true, and the images follow
            // flagged false. The banner order is then video, first image, second image.
            if (!(StringUtils.isEmpty(dataObject.getData()
                .getVideo()))) {
              // Items are added without notifying the banner. The single update call after the
              // loop refreshes it once.
              mProductBannerAdapter.addBannerDataNoDataSetChanged(new BannerInfo(dataObject.getData()
                  .getVideo(), true));
            }

            for (String url : pageList) {
              mProductBannerAdapter.addBannerDataNoDataSetChanged(new BannerInfo(url, false));
            }

            banner_product_info.update();

            tv_product_info_name.setText(mProductInfo.getName());//商品名称
            tv_product_info_subname.setText(mProductInfo.getDescribe());//商品副标题

            // Only the string "1" counts as collected. Any other value, null included, shows the
            // item as not collected, because equals is called on the literal.
            setCollectStatus("1".equals(mProductInfo.getIsCollection()));

            // The index and type checks mean that a reordered or shorter fragment list skips that
            // tab rather than failing.
            if (!CommonUtils.isArrayIndexOutOfBounds(mFragments, 0)) {
              if ((mFragments.get(0)) instanceof ProductIntroduceFragment) {
                ((ProductIntroduceFragment) mFragments.get(0)).setWebData(mProductInfo.getSynopsis());//产品介绍
              }
            }

            if (!CommonUtils.isArrayIndexOutOfBounds(mFragments, 1)) {
              if ((mFragments.get(1)) instanceof ProductDocListFragment) {
                ((ProductDocListFragment) mFragments.get(1)).setDocList(mProductInfo.getInstructionsList());//说明书
              }
            }

            if (!CommonUtils.isArrayIndexOutOfBounds(mFragments, 2)) {
              if ((mFragments.get(2)) instanceof ProductVideoListFragment) {
                ((ProductVideoListFragment) mFragments.get(2)).setVideoList(mProductInfo.getVideoList());//操作视屏
              }
            }
          }

          @Override
          public void onError(Tuple2<Integer, String> tuple) {
            ToastUtils.showShort(tuple._2);
          }

          @Override
          public void onComplete() {
            dismissDialog();
          }
        });
  }

  /**
   * Keeps the flag and the icon in step, so they must always be changed together through this
   * method.
   */
  private void setCollectStatus(boolean isCollect) {

    this.isCollect = isCollect;

    // The collect icon is drawn above the text. Passing 0 for the other three sides leaves them
    // without a drawable.
    tv_product_info_collect.setCompoundDrawablesWithIntrinsicBounds(0,
        isCollect ? R.mipmap.icon_collect_p : R.mipmap.icon_collect_n, 0, 0);
  }

  @Override
  protected void onDestroy() {
    // Videos are released before the activity itself is torn down.
    GSYVideoManager.releaseAllVideos();//释放视频播放相关的所有资源
    super.onDestroy();
  }
}
