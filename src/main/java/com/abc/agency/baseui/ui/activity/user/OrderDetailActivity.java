/*
 * Shows one order passed in as a Parcelable extra, plus a source type that chooses the layout: 9
 * gives the subscription layout and any other value gives the course layout. onCreate sets the
 * layout, finds the views in initView, then fills them in initData, which relies on those views.
 * When the order extra is missing, initData finishes the activity with an error toast before
 * touching any view.
 */
package com.abc.agency.baseui.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.MyOrderMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.qmui.widget.QMUIRadiusImageView;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.utils.CommonUtil;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;

public class OrderDetailActivity extends ActionBarActivity {
  /**
   * Extra keys: startOrderDetailActivity writes both, and initData reads them back.
   */
  private static final String ORDER_MO = "order_mo";
  public static final String SOURCE_TYPE = "SOURCE_TYPE";
  private int sourceType;
  private TextView mTvOrderId;
  private TextView mTvTitle;
  private TextView mTvDate;
  private TextView mTvAuthor;
  private TextView mTvPrice;
  private TextView mTvPayMethod;
  private TextView mTvPayPrice;
  private TextView mTvPayTime;
  private ImageView mIvCancel;
  private TextView tvOrderTitle;
  private QMUIRadiusImageView ivAvatar;

  public static void startOrderDetailActivity(Context context, MyOrderMo orderMo, int sourceType) {
    Intent intent = new Intent(context, OrderDetailActivity.class);
    intent.putExtra(ORDER_MO, orderMo);
    intent.putExtra(SOURCE_TYPE, sourceType);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_order_detail);
    setTitle(R.string.order_detail);
    showBackIcon();
    initView();
    initData();
    initListener();
    CrashReport.setUserSceneTag(this, 62976);

  }

  private void initView() {
    tvOrderTitle = (TextView) findViewById(R.id.tv_order_title);
    mTvOrderId = (TextView) findViewById(R.id.tv_order_id);
    mTvTitle = (TextView) findViewById(R.id.tv_title);
    mTvDate = (TextView) findViewById(R.id.tv_date);
    mTvAuthor = (TextView) findViewById(R.id.tv_author);
    mTvPrice = (TextView) findViewById(R.id.tv_price);
    mTvPayMethod = (TextView) findViewById(R.id.tv_pay_method);
    mTvPayPrice = (TextView) findViewById(R.id.tv_pay_price);
    mTvPayTime = (TextView) findViewById(R.id.tv_pay_time);
    mIvCancel = (ImageView) findViewById(R.id.iv_cancel);
    ivAvatar = (QMUIRadiusImageView) findViewById(R.id.iv_avatar);
  }

  private void initData() {
    MyOrderMo orderMo = getIntent().getParcelableExtra(ORDER_MO);
    if (orderMo == null) {
      finish();
      ToastUtils.showShort(R.string.dataerror);
      return;
    }
    // A missing source type defaults to 1, which takes the course branch.
    sourceType = getIntent().getIntExtra(SOURCE_TYPE, 1);
    mTvOrderId.setText(getString(R.string.order_num, orderMo.orderNum));
    // source type 9 is a subscription order
    if (sourceType == 9) {
      tvOrderTitle.setText(R.string.pay_subscribe_info);
      // INVISIBLE hides the date but keeps its space in the layout. The author view is not filled
      // in this branch.
      mTvDate.setVisibility(View.INVISIBLE);
      mTvTitle.setText(orderMo.nickName);
      mTvPrice.setText(CommonUtil.diffSizeString(getString(R.string.rmb2), CommonUtil.getRealPrice(orderMo.orderFee), 9, 16));
      String s1 = getString(R.string.meal_price, orderMo.mealName);
      // Like the other price lines, this passes orderFee through getRealPrice.
      String s2 = getString(R.string.rmb, CommonUtil.getRealPrice(orderMo.orderFee));
      int color1 = getResources().getColor(R.color.b1);
      int color2 = getResources().getColor(R.color.c5);

      // This second setText replaces the text set on mTvPrice a few lines above. The view shows
      // the meal label in color b1 followed by the amount in color c5.
      mTvPrice.setText(CommonUtil.diffSizeString(s1, s2, 12, 15, color1, color2));
    } else {
      tvOrderTitle.setText(R.string.pay_course_info);
      mTvPrice.setText(CommonUtil.diffSizeString(getString(R.string.rmb2), CommonUtil.getRealPrice(orderMo.orderFee), 9, 16));
      mTvDate.setText(orderMo.courseTime);
      mTvAuthor.setText(orderMo.nickName);
      mTvTitle.setText(orderMo.title);
    }
    ImageLoaderUtil.loadImage(ivAvatar, orderMo.avatarUrl);
    // payType 1 shows the aipay_method string. Any other value, including 0, shows weixin_pay.
    if (orderMo.payType == 1) {
      mTvPayMethod.setText(R.string.aipay_method);
    } else {
      mTvPayMethod.setText(R.string.weixin_pay);
    }
    mTvPayPrice.setText(getString(R.string.rmb, CommonUtil.getRealPrice(orderMo.orderFee)));
    mTvPayTime.setText(orderMo.orderTime);
    // The cancel image is visible only for order statuses 4, 5 and 6. Any other status removes it
    // from the layout with GONE.
    switch (orderMo.orderStatus) {
      case 4:
      case 5:
      case 6:
        mIvCancel.setVisibility(View.VISIBLE);
        break;
      default:
        mIvCancel.setVisibility(View.GONE);
        break;
    }
  }

  private void initListener() {

  }
}
