/*
 * Shows a checkout screen for one product and gathers a shipping address, an optional coupon, an
 * optional color and a remark, then checks them and sends an order request. Callers hand in the
 * product, images and color through the setters before the view is built, and initView fills the
 * product fields only when a product is present. fillData requests the address in the background
 * through a callback bound to this fragment. setAddress replaces that address, either from such
 * callbacks or from the picker's activity result. setCoupon stores a coupon that must cost less
 * than the discounted price, then recomputes the price labels as discount minus coupon cost.
 */
package cc.kind.child.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.animation2.DialogAnimation;
import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.bean.CouponInfo;
import cc.kind.child.bean.ProductColor;
import cc.kind.child.bean.ProductInfo;
import cc.kind.child.bean.RequestType;
import cc.kind.child.bean.UserAddressInfo;
import cc.kind.child.application.TransitionType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.ui.activity.BabyPicturesActivity;
import cc.kind.child.ui.activity.ShippingAddressControlerActivity;
import cc.kind.child.ui.activity.VideoPlayerActivityNew;
import cc.kind.child.ui.base.BaseFragment;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;
import cc.kind.child.view.dialog.ConfirmDialog;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderInfoFragment extends BaseFragment implements View.OnClickListener
{
	/**
	 * Product being ordered; when null, initView and openPreview return early and submitOrder
	 * shows an error toast.
	 */
	private ProductInfo product;
	
	/**
	 * Image keys or URLs to attach; submitOrder needs at least product.getP_num() entries.
	 */
	private List<String> images;
	
	/**
	 * 收货地址
	 */
	UserAddressInfo address;
	
	/**
	 * 优惠券信息
	 */
	private CouponInfo coupon;
	
	/**
	 * Chosen color; submitOrder requires it only when the product supports color selection, and
	 * sends its id as bgcolor when set.
	 */
	private ProductColor color;
	
	/**
	 * These views are looked up on their first refresh and then cached in the fields.
	 */
	private TextView nameView;
	private TextView phoneView;
	private TextView addressView;
	private TextView addressNullView;
	private TextView couponPriceView;
	private TextView orderPriceView;
	private TextView couponsView;
	private EditText remarkView;
	
	/**
	 * 代金券输入弹窗
	 */
	ConfirmDialog dialog;
	
	/**
	 * 代金券输入弹窗UI
	 */
	View dialogView;

	/**
	 * Each callback is built once with this fragment, so its results can reach the fragment's
	 * methods.
	 */
	private AsyncTaskCallback<Void, Void, UserAddressInfo> addressTask = new OrderInfoAddressCallback(this);

	private AsyncTaskCallback<Void, Void, String[]> submitTask = new OrderSubmitCallback(this);

	private AsyncTaskCallback<Void, Void, CouponInfo> couponTask = new CouponCallback(this);
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{	
		return inflater.inflate(
				R.layout.fragment_order_info, null);
	}
	
	@Override
	protected void initView()
	{
		// Without a product nothing is filled in, and refreshOrderPrice is never reached, since it
		// reads the product's discount.
		if(product == null)
			return;
		
		ImageView thumb = (ImageView) getView().findViewById(R.id.order_info_iv_thumb);
		TextView title = (TextView) getView().findViewById(R.id.order_info_tv_title);
		TextView pic_count = (TextView) getView().findViewById(R.id.order_info_tv_pic_count);
		TextView count = (TextView) getView().findViewById(R.id.order_info_tv_count);
		TextView discount = (TextView) getView().findViewById(R.id.order_info_tv_discount);
		TextView normal_price = (TextView) getView().findViewById(R.id.order_info_tv_price);
		TextView pay = (TextView) getView().findViewById(R.id.order_info_tv_pay);
		TextView express = (TextView) getView().findViewById(R.id.order_info_tv_express);
		TextView express_info = (TextView) getView().findViewById(R.id.order_info_tv_express_info);
		remarkView = (EditText) getView().findViewById(R.id.order_info_et_remark);
		TextView promotion_price = (TextView) getView().findViewById(R.id.order_info_tv_p_price);
		TextView express_price = (TextView) getView().findViewById(R.id.order_info_tv_e_price);
		
		// Strike-through marks the original price, which is shown beside the discounted one.
		normal_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		
		title.setText(product.getProduct_title());
		pic_count.setText(String.format(activity.getString(R.string.c_album_ui_18), product.getP_num()));
		// Quantity is always one.
		count.setText(String.format(activity.getString(R.string.c_album_ui_19), "1"));
		normal_price.setText(String.format(activity.getString(R.string.c_album_ui_10), product.getPrice()));
		discount.setText(String.format(activity.getString(R.string.c_album_ui_9), product.getDiscount()));
		pay.setText(R.string.c_album_ui_21);
		express.setText(product.getExpress());
		express_info.setText(String.format(activity.getString(R.string.c_album_ui_22), product.getSeller(), product.getCycle()));
		
		// The first image is preferred for the thumbnail; the video thumbnail and video marker are
		// used only when there are no images and both video URL and thumbnail are non-empty.
		if(product.getImgs() != null && product.getImgs().size() > 0)
		{	
			ImageLoader.getInstance().displayImage(
					StringUtils.makeToUpyunKey_thumb(product.getImgs().get(0), "!300"), 
					thumb);
		}
		else if(!StringUtils.isEmpty(product.getVideo())
				&& !StringUtils.isEmpty(product.getVideo_thumb()))
		{
			getView().findViewById(R.id.make_album_iv_videotag).setVisibility(View.VISIBLE);
			
			ImageLoader.getInstance().displayImage(
					StringUtils.makeToUpyunKey_thumb(product.getVideo_thumb(), "!300"),
					thumb);
		}
		
		promotion_price.setText(String.format(activity.getString(R.string.c_album_ui_20), product.getDiscount()));
		// The shipping cost row always shows zero.
		express_price.setText(String.format(activity.getString(R.string.c_album_ui_20), "0"));
		
		// 设置支付金额
		refreshOrderPrice();
	}
	
	@Override
	protected void setListener()
	{	
		super.setListener();
		
		getView().findViewById(R.id.order_info_view_address).setOnClickListener(this);
		getView().findViewById(R.id.order_info_view_thumb).setOnClickListener(this);
		getView().findViewById(R.id.order_info_btn_submit).setOnClickListener(this);
		getView().findViewById(R.id.order_info_view_coupons).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{	
		switch(v.getId())
		{
			case R.id.order_info_view_address:
			{
				Intent intent = new Intent(activity, ShippingAddressControlerActivity.class);
				// The current address id, or null when none is set, goes out under the same extra
				// key the picker's result is read from.
				intent.putExtra("INTENT_EXTRA_KEY_DATA", getAddressId());
				startActivityForResult(intent, 230);
				activity.overridePendingTransition(R.anim.push_left_in, 0);
				break;
			}
				
			case R.id.order_info_view_thumb:
			{
				openPreview();
				break;
			}
			case R.id.order_info_view_coupons:
			{
				// 判断是否有可使用的优惠券
				if(address != null && address.getCoupon() > 0)
				{
					if(fragmentCallbackListener != null)
						fragmentCallbackListener.onFragmentCallBack(11);
				}
				else
				{
					showDialog();
				}
				break;
			}
			case R.id.order_info_btn_submit:
			{
				submitOrder();
				break;
			}
			default:
				break;
		}
	}

	/**
	 * 输入代金券弹窗
	 */
	private void showDialog()
	{
		// The dialog and its input view are built once and reused, but the builder calls run on
		// every show, so a new confirm listener is attached each time.
		if (dialog == null)
		{
			dialog = new ConfirmDialog(activity, R.style.dialog_untran);
			dialogView = View.inflate(activity, R.layout.custom_view3, null);
		}

		dialog.setTitleRes(R.string.c_general_ui_1)
		.setMessageRes(R.string.c_album_ui_65)
		.setCancelableOutside(false).setDuration(300)
		.setEffect(DialogAnimation.SlideBottom)
		.setConfirmText(R.string.c_general_ui_83)
		.setCustomView(dialogView, activity)
		.setConfirmListener(new CustomInputConfirmListener(this));

		// Showing is skipped while the activity is finishing, and any exception from show is
		// printed instead of propagating.
		if (!activity.isFinishing()) 
		{
			try 
			{
				dialog.show();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 预览图片或视频
	 */
	private void openPreview()
	{
		if(product == null)
			return;
		
		//判断视频还是图片
		if(product.getImgs() != null 
				&& product.getImgs().size() > 0)
		{	
			Intent intent = new Intent(activity, BabyPicturesActivity.class);
			intent.putExtra("urls", product.getImgs());
			IntentUtils.startActivity(activity, intent, TransitionType.TYPE_LEFT_IN);
		}
		else if(!StringUtils.isEmpty(product.getVideo())
				&& !StringUtils.isEmpty(product.getVideo_thumb()))
		{
			Intent intent = new Intent(activity, VideoPlayerActivityNew.class);
			intent.putExtra("videoUrl", product.getVideo());
			IntentUtils.startActivity(activity, intent, TransitionType.TYPE_LEFT_IN);
		}
	}

	@Override
	protected void fillData()
	{	
		super.fillData();
		
		// Address loading starts only after the base class has run its own data fill.
		loadAddress();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{	
		super.onActivityResult(requestCode, resultCode, data);
		
		// The request code is not checked; any RESULT_OK result carrying a UserAddressInfo under
		// that key replaces the address.
		if(resultCode == Activity.RESULT_OK
				&& data != null)
		{
			//地址处理
			Serializable address = data.getSerializableExtra("INTENT_EXTRA_KEY_DATA");
			if (address != null && address instanceof UserAddressInfo) 
			{
				setAddress((UserAddressInfo) address);
			}
		}
	}
	
	private void loadAddress()
	{
		// The task carries no request params; the address callback handles the result.
		CallbackTask<Void, Void, UserAddressInfo> task = new CallbackTask<Void, Void, UserAddressInfo>();
		task.setCallback(addressTask);
		task.start2();
	}
	
	private void submitOrder()
	{
		// Checks run in this order and stop at the first failure with a toast: product, color,
		// image count, address detail, name, phone, coupon value.
		if(product == null)
		{
			ToastUtils.showShortToast(R.string.c_album_msg_5);
			return;
		}
		
		// 判断是否选择颜色
		if(product.isSupportSelectColor()
				&& color == null)
		{
			ToastUtils.showShortToast(
					String.format(activity.getString(R.string.c_album_msg_4), 
							product.getProduct_title()));
			return;
		}
		
		// 判断图片够不够
		if(images == null || images.size() < product.getP_num())
		{
			ToastUtils.showShortToast(String.format(getString(R.string.c_album_msg_1), 
					product.getP_num() - (images != null ? images.size() : 0)));
			return;
		}
		
		// 判断是否选择收货地址
		if(address == null || address.addressDetailIsNull())
		{
			ToastUtils.showShortToast(R.string.c_album_msg_9);
			return;
		}
		
		if(StringUtils.isEmpty(address.getName()))
		{
			ToastUtils.showShortToast(R.string.c_album_msg_6);
			return;
		}
		if(StringUtils.isEmpty(address.getTel()))
		{
			ToastUtils.showShortToast(R.string.c_album_msg_7);
			return;
		}
		
		// The coupon must be worth less than the discounted price; for example, a discount of 20
		// with a cost of 20 is refused, so the price sent stays above zero.
		if(coupon != null
				&& (product.getDiscount() <= coupon.getCost()))
		{
			ToastUtils.showShortToast(R.string.c_album_msg_14);
			return;
		}
		
		// 执行下单操作
		CallbackTask<Void, Void, String[]> task = new CallbackTask<Void, Void, String[]>();
		RequestType req = new RequestType();
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("productid", product.getId());
		if (coupon != null)
		{
			params.put("code", coupon.getCode());
			// really_price is discount minus coupon cost; for example, 30 minus 10 gives "20.0"
			// from Float.toString.
			params.put("really_price", Float.toString(product.getDiscount() - coupon.getCost()));
		}
		else
		{
			params.put("really_price", Float.toString(product.getDiscount()));
		}
		params.put("address", address.appendAddress());
		params.put("parentMob", address.getTel());
		params.put("parentname", address.getName());
		// Every image is appended with a leading comma, and substring(1) strips the first one
		// below.
		StringBuilder imgBuilder = new StringBuilder();
		
		for (String s : images)
		{
			// For an http string containing /public/, everything up to that first slash is cut, so
			// a URL ending in /public/a.jpg becomes public/a.jpg; other strings are sent
			// unchanged.
			if (s.startsWith("http://"))
			{
				int i = s.indexOf("/public/");
				if (i != -1)
				{
					imgBuilder.append(",")
							.append(s.substring(i + 1));
				}
				else
				{
					imgBuilder.append(",")
						.append(s);
				}
			}
			else
			{
				imgBuilder.append(",")
					.append(s);
			}
		}
		
		// ",a,b" becomes "a,b"; with no images, no img param is sent.
		if(imgBuilder.length() > 0)
			params.put("img", imgBuilder.substring(1));
		
		if(color != null)
			params.put("bgcolor", color.getId());
		
		// The remark is sent as memo only when it is non-empty.
		if(!StringUtils.isEmpty(remarkView.getText().toString()))
			params.put("memo", remarkView.getText().toString());
		
		req.setNetParamsMap(params);
		task.setRequestType(req);
		task.setCallback(submitTask);
		task.start2();
	}
	
	/**
	 * The typed code is the only param, and couponTask handles the reply.
	 */
	void requestCoupon(String couponcode)
	{
		CallbackTask<Void, Void, CouponInfo> task = new CallbackTask<Void, Void, CouponInfo>();
		RequestType req = new RequestType();
		Map<String, String> params = new HashMap<String, String>();
		params.put("code", couponcode);
		req.setNetParamsMap(params);
		task.setRequestType(req);
		task.setCallback(couponTask);
		task.start2();
	}
	
	/**
	 * 设置选择的地址
	 */
	public void setAddress(UserAddressInfo address)
	{
		// A null address is ignored so the earlier one stays; the views refresh only while the
		// fragment is added.
		if(address != null)
		{
			this.address = address;
			if(isAdded())
			{
				refreshAddressView();
			}
		}
	}
	
	public String getAddressId()
	{
		return address != null ? address.getId() : null;
	}
	
	/**
	 * 刷新支付金额UI
	 */
	private void refreshOrderPrice()
	{
		// Called from initView, and from setCoupon only when a product is set, because both
		// branches read the product's discount.
		if(orderPriceView == null)
			orderPriceView = (TextView) getView().findViewById(R.id.order_info_tv_order_price);
		
		if(coupon != null)
		{
			orderPriceView.setText(
					String.format(activity.getString(R.string.c_album_ui_20), 
							product.getDiscount() - coupon.getCost()));
		}
		else
		{
			orderPriceView.setText(
					String.format(activity.getString(R.string.c_album_ui_20),
							product.getDiscount()));
		}
	}
	
	/**
	 * 刷新收货地址UI
	 */
	final void refreshAddressView()
	{
		if(nameView == null)
			nameView = (TextView) getView().findViewById(R.id.order_info_tv_name);
		if(phoneView == null)
			phoneView = (TextView) getView().findViewById(R.id.order_info_tv_phone);
		if(addressView == null)
			addressView = (TextView) getView().findViewById(R.id.order_info_tv_address);
		if(addressNullView == null)
			addressNullView = (TextView) getView().findViewById(R.id.order_info_tv_address_null);
		
		// isNull is checked as well as null, so an empty address record also shows the placeholder
		// text and clears the fields and icons.
		if(address != null
				&& !address.isNull())
		{
			addressNullView.setText(null);
			addressNullView.setVisibility(View.GONE);
			
			nameView.setText(address.getName());
			phoneView.setText(address.getTel());
			addressView.setText(address.appendAddress());
			
			// setCompoundDrawables draws nothing without bounds, so each icon is first sized to
			// its minimum width and height.
			Drawable drawable = getResources().getDrawable(R.drawable.bkg_order_person);  
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			nameView.setCompoundDrawables(drawable, null, null, null);
			
			drawable = getResources().getDrawable(R.drawable.bkg_order_phone);  
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			phoneView.setCompoundDrawables(drawable, null, null, null);
		}
		else
		{
			addressNullView.setText(R.string.c_album_ui_17);
			addressNullView.setVisibility(View.VISIBLE);
			
			nameView.setText(null);
			phoneView.setText(null);
			addressView.setText(null);
			
			nameView.setCompoundDrawables(null, null, null, null);
			phoneView.setCompoundDrawables(null, null, null, null);
		}
	}
	
	private void refreshCouponPrice()
	{
		if(couponPriceView == null)
			couponPriceView = (TextView) getView().findViewById(R.id.order_info_tv_coupon_price);
		
		// With no coupon the deduction row shows zero.
		if(coupon != null)
		{
			couponPriceView.setText(
					String.format(activity.getString(R.string.c_album_ui_46), 
							coupon.getCost()));
		}
		else
		{
			couponPriceView.setText(String.format(activity.getString(R.string.c_album_ui_20), "0"));
		}
	}
	
	/**
	 * 刷新优惠券UI
	 */
	final void refreshCouponView()
	{
		if(couponsView == null)
			couponsView = (TextView) getView().findViewById(R.id.order_info_tv_coupons);
		
		// The label shows the applied code, else the coupon count from the address, else a
		// fallback text.
		if(coupon != null)
		{
			couponsView.setText(coupon.getCode());
		}
		else
		{
			if(address != null && address.getCoupon() > 0)
			{
				couponsView.setText(
						String.format(activity.getString(R.string.c_album_ui_15), 
								address.getCoupon()));
			}
			else
			{
				couponsView.setText(R.string.c_album_ui_16);
			}
		}
	}
	
	/**
	 * 设置要下单的图片
	 */
	public void setImages(List<String> images)
	{
		// The list is kept by reference, so later changes to the caller's list are what
		// submitOrder sees.
		this.images = images;
	}
	
	/**
	 * 设置商品信息
	 */
	public void setProduct(ProductInfo product)
	{
		this.product = product;
	}
	
	public void setCoupon(CouponInfo coupon)
	{
		// A null coupon is ignored, so an applied coupon cannot be cleared through this method.
		if(coupon == null)
			return;
		
		// 不能超过商品的真是售价
		if(product != null
				&& (product.getDiscount() <= coupon.getCost()))
		{
			ToastUtils.showShortToast(R.string.c_album_msg_14);
		}
		else
		{
			this.coupon = coupon;
			if(isAdded())
			{
				refreshCouponView();
				// 刷新使用代金券后价格
				refreshCouponPrice();
				// 刷新支付金额
				if(product != null)
					refreshOrderPrice();
			}
		}
	}
	
	public void setColor(ProductColor color)
	{
		this.color = color;
	}
	
	@Override
	public void onDestroyView()
	{
		// After this, the product, images and color must be set again before another view is
		// built, or initView fills nothing.
		submitTask = null;
		addressTask = null;
		images = null;
		
		product = null;
		address = null;
		coupon = null;
		color = null;
		
		dialog = null;
		dialogView = null;
		
		super.onDestroyView();
	}
}
