/*
 * Binds the recharge screen's views into RechargeActivity fields and sends taps on five
 * payment-option layouts to the activity's onClick. The constructor finds each view by resource id
 * under the given root and stores it on the target. For the five clickable layouts it also keeps
 * the view in a private field here. unbind can succeed only once after construction. It nulls the
 * target's fields and then detaches the listeners through those private fields.
 */
package com.dorronor.waimai.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorronor.common.widget.GridViewForScrollView;
import com.dorronor.waimai.R;

public class RechargeActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null means the bindings were already released.
   */
  private RechargeActivity target;

  /**
   * Keeps the alipayLayout view, as the next four fields keep theirs, so unbind can still detach
   * its listener after the target's field is nulled.
   */
  private View view7f090095;

  private View view7f090b19;

  private View view7f0903f4;

  private View view7f0903f5;

  private View view7f0903f6;

  /**
   * Uses the window's decor view as the root, so the activity's content must already be set or the
   * required lookups fail.
   */
  public RechargeActivity_ViewBinding(RechargeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RechargeActivity_ViewBinding(final RechargeActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.gridview = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", GridViewForScrollView.class);
    target.etRecharge = Utils.findRequiredViewAsType(source, R.id.et_recharge, "field 'etRecharge'", EditText.class);
    // Found untyped first because the same view is both cast into a field and given a listener;
    // the description names both uses so a missing id reports each.
    view = Utils.findRequiredView(source, R.id.alipayLayout, "field 'llAlipay' and method 'onClick'");
    target.llAlipay = Utils.castView(view, R.id.alipayLayout, "field 'llAlipay'", LinearLayout.class);
    view7f090095 = view;
    // The five clickable layouts all call the activity's single onClick, which must tell them
    // apart by the view it receives; the debouncing listener drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.weixinlay, "field 'llWeXinPay' and method 'onClick'");
    target.llWeXinPay = Utils.castView(view, R.id.weixinlay, "field 'llWeXinPay'", LinearLayout.class);
    view7f090b19 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivAlipay = Utils.findRequiredViewAsType(source, R.id.alipayIv, "field 'ivAlipay'", ImageView.class);
    target.ivWexinPay = Utils.findRequiredViewAsType(source, R.id.weixiiv, "field 'ivWexinPay'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layoutYsfAli, "field 'layoutYsfAli' and method 'onClick'");
    target.layoutYsfAli = Utils.castView(view, R.id.layoutYsfAli, "field 'layoutYsfAli'", LinearLayout.class);
    view7f0903f4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutYsfWx, "field 'layoutYsfWx' and method 'onClick'");
    target.layoutYsfWx = Utils.castView(view, R.id.layoutYsfWx, "field 'layoutYsfWx'", LinearLayout.class);
    view7f0903f5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutYsfYl, "field 'layoutYsfYl' and method 'onClick'");
    target.layoutYsfYl = Utils.castView(view, R.id.layoutYsfYl, "field 'layoutYsfYl'", LinearLayout.class);
    view7f0903f6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivYsfAli = Utils.findRequiredViewAsType(source, R.id.ivYsfAli, "field 'ivYsfAli'", ImageView.class);
    target.ivYsfWx = Utils.findRequiredViewAsType(source, R.id.ivYsfWx, "field 'ivYsfWx'", ImageView.class);
    target.ivYsfYl = Utils.findRequiredViewAsType(source, R.id.ivYsfYl, "field 'ivYsfYl'", ImageView.class);
    target.mtvchongzhi = Utils.findRequiredViewAsType(source, R.id.chongzhi, "field 'mtvchongzhi'", TextView.class);
  }

  @Override
  public void unbind() {
    RechargeActivity target = this.target;
    // A second call throws instead of doing nothing, since the target reference is already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivBack = null;
    target.gridview = null;
    target.etRecharge = null;
    target.llAlipay = null;
    target.llWeXinPay = null;
    target.ivAlipay = null;
    target.ivWexinPay = null;
    target.layoutYsfAli = null;
    target.layoutYsfWx = null;
    target.layoutYsfYl = null;
    target.ivYsfAli = null;
    target.ivYsfWx = null;
    target.ivYsfYl = null;
    target.mtvchongzhi = null;

    // Listeners are removed after the target's fields are nulled because these private references
    // still point at the views.
    view7f090095.setOnClickListener(null);
    view7f090095 = null;
    view7f090b19.setOnClickListener(null);
    view7f090b19 = null;
    view7f0903f4.setOnClickListener(null);
    view7f0903f4 = null;
    view7f0903f5.setOnClickListener(null);
    view7f0903f5 = null;
    view7f0903f6.setOnClickListener(null);
    view7f0903f6 = null;
  }
}
