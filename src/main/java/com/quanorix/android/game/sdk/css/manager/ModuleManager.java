/*
 * Holds the module's process-wide state and is the entry point the host calls. setConfig copies
 * the app credentials, the built-in UI flag, the language and the current user into shared wrapper
 * singletons, registers an inner receiver for initialization results and starts Initialize. A
 * static counter then tracks progress, which the checks read as 1 for initializing and 2 for
 * initialized. showCss and the FAQ, album and ticket methods first require the initialized state;
 * the FAQ, album and ticket methods also forward to OpenApiHelper only when the built-in UI flag
 * is off. Initialization outcomes reach the host through the listener given to
 * setInitializeListener, relayed by the inner receiver.
 */
package com.quanorix.android.game.sdk.css.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quanorix.android.game.core.event.BradeDexEventSubscribe;
import com.quanorix.android.game.core.utils.JKCoreLog;
import com.quanorix.android.game.sdk.css.config.ConfigWrapper;
import com.quanorix.android.game.sdk.css.config.HardwareWrapper;
import com.quanorix.android.game.sdk.css.helper.BindPushPlatformTokenHelper;
import com.quanorix.android.game.sdk.css.helper.OpenApiHelper;
import com.quanorix.android.game.sdk.css.initialize.Initialize;
import com.quanorix.android.game.sdk.css.open.listener.OnCustomServiceListener;
import com.quanorix.android.game.sdk.css.open.listener.OnInitializeListener;
import com.quanorix.android.game.sdk.css.open.listener.OnPushMessageListener;
import com.quanorix.android.game.sdk.css.open.parameter.ConfigMediaControll;
import com.quanorix.android.game.sdk.css.open.parameter.ConfigParameter;
import com.quanorix.android.game.sdk.css.runtime.CurrentUser;
import com.quanorix.android.game.sdk.css.ui.JKMainActivity;
import com.quanorix.android.game.sdk.css.ui.JKMediaControllerActivity;
import com.quanorix.android.game.sdk.css.utils.JKCssLog;
import com.quanorix.android.game.sdk.css.utils.SpUtils;
import com.quanorix.android.game.sdk.event.JKCssSDKEventReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ModuleManager {
	
	/**
	 * Shared statically and null until a setter runs; setConfig overwrites it with the activity's
	 * application context on every call.
	 */
	private static Context mApplicationContext = null;

	/**
	 * Initialization state shared by all callers: the checks below read 1 as initializing and 2 as
	 * initialized, and any other value, including the starting 0, as neither. Being atomic, a
	 * value set on one thread is seen by reads on any other.
	 */
	private static AtomicInteger mInitialized = new AtomicInteger(0);

	/**
	 * Built on the main looper, so anything posted to it runs on the UI thread whichever thread
	 * posts it.
	 */
	private static Handler mUIHandler = new Handler(Looper.getMainLooper());

	/**
	 * Synchronized so receivers can be added and removed from different threads; duplicates are
	 * not filtered, so registering one receiver twice keeps two entries.
	 */
	private List<JKCssSDKEventReceiver> mSDKEventReceiver = Collections.synchronizedList(new ArrayList<>());

	private OnInitializeListener mInitializeListener;

	private ModuleManager() {
	}

	/**
	 * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
	 * initialization runs that only once.
	 */
	private static class ModuleManagerHolder {
		private final static ModuleManager instance_ = new ModuleManager();
	}

	public static final ModuleManager getInstance() {
		return ModuleManagerHolder.instance_;
	}

	public static boolean isInitialized() {
		return (mInitialized.get() == 2);
	}

	public static boolean isInitializing() {
		return (mInitialized.get() == 1);
	}

	public static boolean isInitializingOrInitialized() {
		int value = mInitialized.get();
		return (value == 1 || value == 2);
	}

	/**
	 * Accepts any int without checking; only 1 and 2 mean anything to the checks above.
	 */
	public static void setInitialized(int value) {
		mInitialized.set(value);
	}

	public static Context getApplicationContext() {
		return mApplicationContext;
	}

	public static void setApplicationContext(Context context) {
		mApplicationContext = context;
	}

	public static Handler getUIHandler() {
		return mUIHandler;
	}

	public void setInitializeListener(OnInitializeListener listener) {
		mInitializeListener = listener;
	}

	public void registerSDKEventReceiver(JKCssSDKEventReceiver receiver) {
		if (receiver != null) {
			mSDKEventReceiver.add(receiver);
		}
	}

	/**
	 * List.remove takes out only the first matching entry, yet detach is called for any non-null
	 * receiver, even one that was never registered.
	 */
	public void unregisterSDKEventReceiver(JKCssSDKEventReceiver receiver) {
		if (receiver != null) {
			mSDKEventReceiver.remove(receiver);
			receiver.detach();
		}
	}

	/**
	 * Relays initialization results to the host: the annotation subscribes onInitSuccess to event
	 * 1 and onInitFailure to event 2, and each result is only logged when no listener is set.
	 */
	private JKCssSDKEventReceiver mInnerReceiver = new JKCssSDKEventReceiver() {
		@BradeDexEventSubscribe(event = 1)
		void onInitSuccess() {
			JKCssLog.i(" initialize onInitSuccess");
			if (mInitializeListener != null) {
				mInitializeListener.onInitSuccess();
			}
		}

		@BradeDexEventSubscribe(event = 2)
		void onInitFailure(int code, String msg) {
			JKCssLog.e("initialize onInitFailure:code=" + code + ",message:" + msg);
			if (mInitializeListener != null) {
				mInitializeListener.onInitFailure(code, msg);
			}
		}
	};

	/**
	 * Config, language and user are written on every call, before the state check, so a call after
	 * initialization still updates them without restarting. configParameter must be non-null,
	 * because its toString runs first.
	 */
	public void setConfig(Activity activity, ConfigParameter configParameter) {
		JKCssLog.i("setConfig:" + configParameter.toString());
		mApplicationContext = activity.getApplicationContext();

		//UI是否启用
		ConfigWrapper.getInstance().put(4, configParameter.isUseJKCssUI());

		//初始化参数
		ConfigWrapper.getInstance().put(3, configParameter.getAppKey());
		ConfigWrapper.getInstance().put(1, configParameter.getAppId());
		ConfigWrapper.getInstance().put(2, configParameter.getPlatformId());

		// The saved choice sets language and nation code: zh_hans gives zh and CN, and en gives en
		// and US, while zh_hant changes only the language and keeps the current nation code.
		String languageCss = SpUtils.getString(activity, "languageCssChange");
		JKCssLog.i("setConfig--languageCss:" + languageCss);
		//中英繁语言
		if ("zh_hans".equals(languageCss)) {
			HardwareWrapper.getInstance().put(HardwareWrapper.KEY_LANGUAGE, "zh");
			HardwareWrapper.getInstance().put(HardwareWrapper.KEY_NATION_CODE, "CN");
		} else if ("zh_hant".equals(languageCss)) {
			HardwareWrapper.getInstance().put(HardwareWrapper.KEY_LANGUAGE, "zh-Hant");
		} else if ("en".equals(languageCss)) {
			HardwareWrapper.getInstance().put(HardwareWrapper.KEY_LANGUAGE, "en");
			HardwareWrapper.getInstance().put(HardwareWrapper.KEY_NATION_CODE, "US");
		} else {
			// With no saved choice, a device nation code containing HK or TW falls back to
			// zh-Hant. Any other unrecognised saved value leaves the language and nation code as they were.
			if (TextUtils.isEmpty(languageCss) && (HardwareWrapper.getInstance().getNationCode().contains("HK")|| HardwareWrapper.getInstance().getNationCode().contains("TW"))) {//当前语言语言为繁体
				HardwareWrapper.getInstance().put(HardwareWrapper.KEY_LANGUAGE, "zh-Hant");
			}
		}

		//当前User信息
		if (!TextUtils.isEmpty(configParameter.getAccessToken())) {
			// User fields are stored only when an access token is present, so with an empty token
			// the previous user stays in CurrentUser. A push token saved earlier is then bound
			// again right away.
			CurrentUser.getInstance().put(1, configParameter.getAccessToken());
			CurrentUser.getInstance().put(2, configParameter.getServerId());
			CurrentUser.getInstance().put(4, configParameter.getRoleId());
			CurrentUser.getInstance().put(3, configParameter.getRoleName());

			if (!TextUtils.isEmpty(CurrentUser.getInstance().getFireBaseToken())) {
				bindFireBaseToken(CurrentUser.getInstance().getFireBaseToken());
			}
		}

		// Only state 2 ends the call here. In state 1 the warning is logged and the code
		// continues, registering the receiver again and starting another Initialize.
		if (isInitializingOrInitialized()) {
			JKCssLog.w("isInitializingOrInitialized");
			if (isInitialized()) {
				return;
			}
		}

		// The receiver is registered and the state set to 1 before Initialize is constructed, so a
		// result event published during construction already finds the receiver in the list.
		registerSDKEventReceiver(mInnerReceiver);
		setInitialized(1);

		new Initialize(activity);
		initFireBaseMessaging(activity);
		addOnTokenListener();
	}

	/**
	 * JinKe客服页面
	 *
	 * @param activity
	 */
	public void showCss(Activity activity) {
		// Checks only the initialized state and not the UI flag, then opens the built-in screen by
		// class name.
		if(!isInitialized()) {
			JKCssLog.w("#* WW: isInitialized is false");
			return;
		}

		Intent intent = new Intent();
		intent.setClassName(activity, JKMainActivity.class.getName());
		activity.startActivity(intent);
	}

	/**
	 * 自定义客服回调
	 *
	 * @param listener
	 */
	public void addCustomServiceListener(OnCustomServiceListener listener) {
		JKCssLog.w("UI addCustomServiceListener");
		// No state check is made, so listeners can be added before initialization; null is
		// ignored.
		if (listener != null) {
			OpenApiHelper.getInstance().addCustomServiceListener(listener);
		}
	}

	/**
	 * 获取FAQ分类
	 */
	public void getFaqTypeList() {
		if(!isInitialized()) {
			JKCssLog.w("#* WW: isInitialized is false");
			return;
		}
		
		// The open API is served only when the host draws its own UI. With the built-in UI enabled
		// the call is logged and dropped, and no result is delivered from here.
		if (!(ConfigWrapper.getInstance().useJkCssUI())) {
			OpenApiHelper.getInstance().getFaqTypeList();
		}else{
			JKCssLog.w("you not allow getFaqTypeList");
		}
	}

	/**
	 * FAQ搜索
	 *
	 * @param id
	 * @param page
	 * @param pageSize
	 */
	public void faqSearchById(int id, int page, int pageSize) {
		if(!isInitialized()) {
			JKCssLog.w("#* WW: isInitialized is false");
			return;
		}

		if (!(ConfigWrapper.getInstance().useJkCssUI())) {
			OpenApiHelper.getInstance().faqSearchById(id, page, pageSize);
		}else{
			JKCssLog.w("you not allow faqSearchById");
		}
	}

	/**
	 * FAQ搜索
	 *
	 * @param content
	 * @param page
	 * @param pageSize
	 */
	public void faqSearchByContent(final String content, int page, int pageSize) {
		if(!isInitialized()) {
			JKCssLog.w("#* WW: isInitialized is false");
			return;
		}

		// Content goes through unchecked, so empty or null searches are left to OpenApiHelper.
		if (!(ConfigWrapper.getInstance().useJkCssUI())) {
			OpenApiHelper.getInstance().faqSearchByContent(content, page, pageSize);
		}else{
			JKCssLog.w("you not allow faqSearchByContent");
		}
	}

	/**
	 * FAQ评价
	 *
	 * @param faqId    FAQ内容id
	 * @param evaluate 评价信息
	 */
	public void faqEvaluate(int faqId, OnCustomServiceListener.FaqEvaluation evaluate) {
		if(!isInitialized()) {
			JKCssLog.w("#* WW: isInitialized is false");
			return;
		}

		if (!(ConfigWrapper.getInstance().useJkCssUI())) {
			OpenApiHelper.getInstance().faqEvaluate(faqId, evaluate);
		}else{
			JKCssLog.w("you not allow faqEvaluate");
		}
	}

	/**
	 * 打开系统相册
	 *
	 * @param activity
	 */
	public void openAlbum(Activity activity) {
		JKCssLog.debug_d("#* openAlbum");
		if(!isInitialized()) {
			JKCssLog.w("#* WW: isInitialized is false");
			return;
		}

		if (!(ConfigWrapper.getInstance().useJkCssUI())) {
			OpenApiHelper.getInstance().openAlbum(activity);
		}else{
			JKCssLog.w("you not allow openAlbum");
		}
	}


	/**
	 * 删除相册图片
	 *
	 * @param fileName 文件名
	 */
	public void deleteAlbumWithFile(String fileName) {
		if(!isInitialized()) {
			JKCssLog.w("#* WW: isInitialized is false");
			return;
		}

		if (!(ConfigWrapper.getInstance().useJkCssUI())) {
			OpenApiHelper.getInstance().deleteAlbumWithFile(fileName);
		}else{
			JKCssLog.w("you not allow deleteAlbumWithFile");
		}
	}

	/**
	 * 创建一个工单
	 *
	 * @param type        工单类型，详细信息请看具体enum说明
	 * @param content     工单内容
	 * @param contactType 联系方式类型
	 * @param contact     联系方式
	 */
	public void createTicket(OnCustomServiceListener.TicketType type, String content, OnCustomServiceListener.ContactType contactType, String contact) {
		if(!isInitialized()) {
			JKCssLog.w("#* WW: isInitialized is false");
			return;
		}

		if (!(ConfigWrapper.getInstance().useJkCssUI())) {
			// The ticket type and contact type are the public listener enums, passed on without
			// conversion here.
			OpenApiHelper.getInstance().createTicket(type, content, contactType, contact);
		}else{
			JKCssLog.w("you not allow createTicket");
		}

	}

	/**
	 * 获取用户工单列表
	 *
	 * @param page
	 * @param pageSize
	 */
	public void getTicketList(int page, int pageSize) {
		if(!isInitialized()) {
			JKCssLog.w("#* WW: isInitialized is false");
			return;
		}

		if (!(ConfigWrapper.getInstance().useJkCssUI())) {
			OpenApiHelper.getInstance().getTicketList(page, pageSize);
		}else{
			JKCssLog.w("you not allow getTicketList");
		}
	}

	/**
	 * 获取工单历史消息
	 *
	 * @param ticketId
	 */
	public void getTicketMsgList(int ticketId, int page, int pageSize) {
		if(!isInitialized()) {
			JKCssLog.w("#* WW: isInitialized is false");
			return;
		}

		if (!(ConfigWrapper.getInstance().useJkCssUI())) {
			OpenApiHelper.getInstance().getTicketMsgList(ticketId, page, pageSize);
		}else{
			// A refused message-list request is logged under the getTicketList name.
			JKCssLog.w("you not allow getTicketList");
		}
	}

	/**
	 * 回复工单
	 *
	 * @param ticketId
	 * @param content
	 */
	public void ticketReply(int ticketId, String content) {
		if(!isInitialized()) {
			JKCssLog.w("#* WW: isInitialized is false");
			return;
		}

		if (!(ConfigWrapper.getInstance().useJkCssUI())) {
			OpenApiHelper.getInstance().ticketReply(ticketId, content);
		}else{
			JKCssLog.w("you not allow ticketReply");
		}
	}

	private void initFireBaseMessaging(Activity activity){
		JKCoreLog.d("initFireBaseMessaging");
	}

	private void addOnTokenListener(){
		JKCoreLog.d("addOnTokenListener");
	}

	/**
	 * 绑定Google Firebase Token
	 *
	 * @param token
	 */
	public void bindFireBaseToken(String token) {
		// Binds through the push-token helper under the FIREBASE platform; setConfig also calls
		// this when it sets a user and a stored token exists.
		BindPushPlatformTokenHelper.getInstance().bindToken(BindPushPlatformTokenHelper.PUSH_PLATFORM.FIREBASE, token);
	}

	public void addPushMessageListener(OnPushMessageListener onPushMessageListener) {
		JKCoreLog.debug_d("addPushMessageListener");
	}

	/**
	 *	图片，视频查看器
	 * @param activity
	 * @param type
	 * @param url
	 */
	public void mediaControllerView(Activity activity, ConfigMediaControll type, String url){
		// The url is stored unconditionally, but the type key is added only for IMG or VIDEO, so
		// any other value, including null, starts the viewer with no type.
		Bundle bundle=new Bundle();
		bundle.putString("url",url);
		if(type == ConfigMediaControll.IMG){
			bundle.putString("type",JKMediaControllerActivity.MediaType.IMG.toString());

		}else if(type == ConfigMediaControll.VIDEO){
			bundle.putString("type",JKMediaControllerActivity.MediaType.VIDEO.toString());
		}
		JKMediaControllerActivity.startActivity(activity,bundle);
	}

}
