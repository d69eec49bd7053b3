package com.taltavik.rvs.viewer;

import com.taltavik.rvs.internal.RvsLog;
import com.taltavik.rvs.jni.NativeAuth;
import com.taltavik.rvs.viewer.bean.AccountInfo;
import com.taltavik.rvs.viewer.bean.CidInfo;
import com.taltavik.rvs.viewer.bean.UserInfo;
import com.taltavik.rvs.viewer.constant.AccountLoginState;
import com.taltavik.rvs.viewer.constant.DeviceBindStatus;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsTaskId;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Account is in charge of manage all the operations related to account, it also declares an
 * interface for calling back the result of login.
 */
@SuppressWarnings("unused")
public class Account {
	
	private NativeAuth nativeAuth;
	
	public AccountCallback accountCallback;
	
	/**
	 * 存放添加目标cid的列表
	 */
	private ArrayList<AddCidInfo> addCidInfoList = new ArrayList<AddCidInfo>();
	
	private Timer timer;
	/**
	 * 用于设置定时器的运行周期  
	 */
	private static final int TIMER_PERIOD = 10 * 1000;
	/**
	 * 设置超时时间  
	 */
	private static final int TIMER_OUT = 6;
	
	/**
	 * accountCallback is an interface for the user to handle the result callback.
	 */
	public interface AccountCallback {
		public void onLoginResult(final AccountLoginState state, final RvsError error);

		/**
		 * Declare an interface for the result of a request.
		 * 
		 * @param request_id
		 *            the request id.
		 * @param error
		 *            See {@link RvsError}.
		 */
		public void onGetRequestResult(final long request_id, final RvsError error);

		/**
		 * Declare an interface for the result of getting shortMsgNum.
		 *  
		 * @param duration_cid
		 * @param msgNum
		 * @param recordingSpace
		 * @param error
		 */
		public void onGetShortMsgNum(final long duration_cid, final int msgNum, final int recordingSpace,
														final RvsError error);

		public void onGetPhoneNumberVerifyCode(final long request_id, final String result, final RvsError error);

		public void onGetTotalPoint(final long request_id, final long total, final RvsError error);

		/**
		 * return result of querying task
		 * 
		 * @param request_id
		 * @param result
		 * @param error
		 */
		public void onQueryTaskStatus(final long request_id, final int result, final RvsError error);

		/**
		 * return result of getting task point or score
		 * 
		 * @param request_id
		 * @param currentPoint
		 * @param totalPoint
		 * @param result
		 * @param error
		 */
		public void onGetTaskPoint(final long request_id, final int currentPoint, final int totalPoint, final int result, final RvsError error);

		public void onCidBindedByOtherAccount(final long request_id);

	}

	/**
	 * Declare an interface for add Cid callback.
	 * 
	 * call back the error
	 * 
	 */
	public interface AddCidCallback {
		public void onAddCidFinish(final long request_id, final RvsError error, final String nickName);
	}


	/**
	 * Constructor
	 * @param auth
	 * 				auth used to point a jni object
	 */
	Account(NativeAuth auth){
		// Creates the timer that drives checkTimeOut, and addCid later schedules onto the same
		// timer. The first check runs 10 s after construction and then every 10 s until destroy()
		// cancels it.
		this.nativeAuth = auth;
		timer = new Timer(); 
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				checkTimeOut();
			}
			
		}, TIMER_PERIOD, TIMER_PERIOD);
	}
	
	/**
	 * Cancels the shared timer, which stops both the timeout checks and any addCid submissions
	 * still pending. After this, addCid would throw, because a cancelled Timer rejects new tasks.
	 */
	public void destroy() {
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Enable/disable remembering the account and password.
	 * 
	 * @param rememberOrNot
	 *            Enable/disable the status of remembering the account.
	 */
	public void rememberAccountAndPwd(boolean rememberOrNot) {
		nativeAuth.rememberAccountAndPwd(rememberOrNot);
	}

	/**
	 * Set whether auto login or not.
	 * 
	 * @param autoLogin
	 */
	public void autoLogin(boolean autoLogin) {
		nativeAuth.autoLogin(autoLogin);
	}
	
	
	/**
	 * Get the bind status of the device
	 * 
	 * @param avsCid
	 *            CID of the device.
	 * @return the status of the device See {@link DeviceBindStatus}
	 */
	public DeviceBindStatus getDeviceBindStatus(long avsCid) {
		return DeviceBindStatus.valueOfInt(nativeAuth.getDeviceBindStatus(avsCid));
	}

	/**
	 * 绑定设备
	 * @param avsCid CID
	 * @return 请求ID
	 */
	public long bindDevice(long avsCid) {
		return nativeAuth.bindDevice(avsCid);
	}

	/**
	 * 解绑定设备
	 * @param avsCid CID
	 * @return 请求ID
	 */
	public long unbindDevice(long avsCid) {
		return nativeAuth.unbindDevice(avsCid);
	}

	
	/**
	 * 设置账户信息
	 * @param isMarried 婚姻状态
	 * @param isMale 性别
	 * @param addr 地址
	 * @param birthday 生日
	 * @param city 城市
	 * @param country 国家
	 * @param vMid mid
	 * @param nickname 昵称
	 * @param provice 省份
	 * @return 请求ID
	 */
	public long setAccountInfo( boolean isMarried, boolean isMale, String addr, String birthday, String city,
													String country, String vMid, String nickname, String provice) {
		return nativeAuth.setAccountInfo(isMarried, isMale, addr, birthday, city, country, vMid, nickname, provice);
	}

	/**
	 * 获得注册或绑定手机号的验证码
	 * @param zoneCode 区号
	 * @param phoneNumber 手机号
	 * @return 请求ID
	 */
	public long getRegisterVerifyCode(String zoneCode, String phoneNumber) {
		return nativeAuth.getRegisterOrBindVerifyCode(zoneCode, phoneNumber);
	}

	/**
	 * 获得服务需要的验证码
	 * @param zoneCode 区号
	 * @param phoneNumber 手机号
	 * @return 请求ID
	 */
	public long getServiceVerifyCode(String zoneCode, String phoneNumber) {
		return nativeAuth.getServiceVerifyCode(zoneCode, phoneNumber);
	}

	/**
	 * 邮箱注册
	 * @param email 邮箱
	 * @param pwd 密码
	 * @return 请求ID
	 */
	public long registerByEmail(String email, String pwd) {
		return nativeAuth.registerByEmail(email, pwd);
	}

	/**
	 * 邮箱登录
	 * @param email 邮箱
	 * @param pwd 密码
	 * @return 请求ID
	 */
	public long loginByEmail(String email, String pwd) {
		return nativeAuth.loginByEmail(email, pwd);
	}

	/**
	 * 手机号注册
	 * @param zoneCode 区号
	 * @param phoneNumber 手机号
	 * @param verifyCode 验证码
	 * @param pwd 密码
	 * @return 请求ID
	 */
	public long registerByPhoneNumber(String zoneCode, String phoneNumber, String verifyCode, String pwd) {
		return nativeAuth.registerByPhoneNumber(zoneCode, phoneNumber, verifyCode, pwd);
	}

	/**
	 * 手机号+密码 登录
	 * @param zoneCode 区号
	 * @param phoneNumber 手机号
	 * @param pwd 密码
	 * @return 请求ID
	 */
	public long loginByPhoneNumber(String zoneCode, String phoneNumber, String pwd) {
		return nativeAuth.loginByPhoneNumber(zoneCode, phoneNumber, pwd);
	}	

	/**
	 * 手机验证码登录
	 * @param zoneCode 区号
	 * @param phoneNumber 手机号
	 * @param verifyCode 验证码
	 * @return 请求ID
	 */
	public long loginByPhoneNumberVerifyCode(String zoneCode, String phoneNumber, String verifyCode) {
		return nativeAuth.loginByPhoneNumberVerifyCode(zoneCode, phoneNumber, verifyCode);
	}

	/**
	 * 第三方帐号登录
	 * @param symbol 第三方类型
	 * @param account 第三方帐号
	 * @param pwd 第三方密码
	 * @return 请求ID
	 */
	public long loginByThirdSymBol(String symbol, String account, String pwd) {
		return nativeAuth.loginByThirdSymBol(symbol, account, pwd);
	}

	/**
	 * 绑定手机号
	 * @param zoneCode 区号
	 * @param phoneNumber 手机号
	 * @param verifyCode 验证码
	 * @return 请求ID
	 */
	public long bindPhoneNumber(String zoneCode, String phoneNumber, String verifyCode) {
		return nativeAuth.bindPhoneNumber(zoneCode, phoneNumber, verifyCode);
	}

	/**
	 * 绑定邮箱号
	 * @param email 邮箱
	 * @param verifyCode 验证码
	 * @return 请求ID
	 */
	public long bindEmail(String email, String verifyCode) {
		return nativeAuth.bindEmail(email, verifyCode);
	}

	/**
	 * 登出
	 * @return 请求ID
	 */
	public long logout() {
		return nativeAuth.logout();
	}

	/**
	 * 邮箱找回密码
	 * @param email 邮箱
	 * @return 请求ID
	 */
	public long findPwdByEmail(String email) {
		return nativeAuth.findPwdByEmail(email);
	}

	/**
	 * 手机号找回密码
	 * @param zoneCode 区号
	 * @param phoneNumber 手机号
	 * @param newPwd 新密码
	 * @param verifyCode 验证码
	 * @return 请求ID
	 */
	public long resetPwdByMobilephone(String zoneCode, String phoneNumber, String newPwd, String verifyCode) {
		return nativeAuth.resetPwdByMobilephone(zoneCode, phoneNumber, newPwd, verifyCode);
	}

	/**
	 * 获取任务积分
	 * 
	 * @param taskId
	 *            参考RvsTaskId
	 * @return 请求ID。通过 {@link AccountCallback}.onGetTaskPoint 取结果
	 */
	public long getTaskPoint(RvsTaskId taskId) {
		return nativeAuth.getTaskPoint(taskId.intValue());
	}

	
	/**
	 * 添加目标cid
	 * @param cid 目标Cid
	 * @param user 用户名
	 * @param pwd 密码
	 * @param callback 添加cid的响应函数
	 * @return 请求ID
	 */
	public long addCid(final long cid, final String user, final String pwd, final AddCidCallback callback) {
		// The request id is taken before the native call, so the caller and the pending entry both
		// know it up front. An id of 0 means no request is made, but a callback is still
		// registered; only checkTimeOut will ever answer it.
		final long requestId = nativeAuth.getOneReqId();
		// Without a callback, nothing is tracked, so the request can never time out here and the
		// caller hears nothing back.
		if (callback != null) {
			AddCidInfo addCidInfo = new AddCidInfo();
			addCidInfo.cid = cid;
			addCidInfo.requestId = requestId;
			addCidInfo.callback = callback;
			addAddCidInfo(addCidInfo);
		}
		
		// The native addCid runs on the timer thread about 100 ms later rather than inline. This
		// call returns the id at once, and the pending entry already exists before any result can
		// arrive.
		if (0 != requestId) {
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					nativeAuth.addCid(cid, user, pwd, requestId);
				}
			}, 100);
		}
		
		return requestId;
	}

	public long updateCidInfo(long cid, String user, String pwd) {
		return nativeAuth.updateCidInfo(cid, user, pwd);
	}

	public long removeCid(long cid) {
		return nativeAuth.removeCid(cid);
	}

	public long updateCidList() {
		return nativeAuth.updateCidList();
	}

	/**
	 * 发送测试邮件
	 * @param email 邮箱
	 * @param paramList
	 * @return 请求ID
	 */
	public long sendTestEmail(String email, String[] paramList) {
		// The native side is handed an explicit count, and a null list is sent as a count of 0.
		return nativeAuth.sendTestEmail(email, paramList, (null == paramList) ? 0 : paramList.length);
	}

	public long transferService(long srcCid, long dstCid) {
		return nativeAuth.transferService(srcCid, dstCid);
	}

	/**
	 * 取消请求
	 * @param requestId 请求Id
	 * @return 取消结果
	 */
	public int cancelRequest(int requestId) {
		return nativeAuth.cancelRequest(requestId);
	}

	public AccountInfo getAccountInfo() {
		return nativeAuth.getAccountInfo();
	}

	public UserInfo getUserInfo() {
		return nativeAuth.getUserInfo();
	}

	public String getSessionId() {
		return nativeAuth.getSessionId();
	}

	public CidInfo[] getCidList() {
		return nativeAuth.getCidList();
	}

	public long getTotalPoint() {
		return nativeAuth.getTotalPoint();
	}

	public String getUsrMid() {
		return nativeAuth.getUsrMid();
	}

	/**
	 * 设置用户的 sessionid
	 * @param sessionId 用户 session_id
	 * @return 设置结果
	 */
	public boolean setUsrSessionId(String sessionId) {
		return nativeAuth.setUsrSessionId(sessionId);
	}

	/**
	 * 二维码授权
	 * @param sessionId 设备的 sessionId
	 * @param uuid 与二维码一同生成
	 * @param authFlag 授权标志
	 * @return 0，表示调用失败.
	 */
	public long qrcodeAuthorize(String sessionId, String uuid, int authFlag) {
		return nativeAuth.qrcodeAuthorize(sessionId, uuid, authFlag);
	}

	/**
	 * 二维码扫描
	 * @param sessionId 设备的 sessionId
	 * @param uuid 二维码内容 uuid
	 * @return 0，表示调用失败.
	 */
	public long qrcodeScan(String sessionId, String uuid) {
		return nativeAuth.qrcodeScan(sessionId, uuid);
	}

	/**
	 * 取短消息数量
	 * @param requestId 请求id
	 * @return
	 */
	public int getShortMsgNum(int requestId) {
		return nativeAuth.getShortMsgNum(requestId);
	}

	/**
	 * 查询任务是否完成 
	 * @param taskId 任务id
	 * @param requestId  请求id
	 * @return 调用结果
	 */
	public int queryTaskStatus(int taskId, int requestId) {
		return nativeAuth.queryTaskStatus(taskId, requestId);
	}


	public void setAccountCallback(AccountCallback accountCallback) {
		this.accountCallback = accountCallback;
	}
	
	/**
	 * Guarded by the list lock because the timer thread iterates and removes entries in
	 * checkTimeOut. AddCidInfo does not override equals, so the duplicate check matches the same
	 * instance only.
	 */
	void addAddCidInfo(AddCidInfo addCidInfo) {
		synchronized (addCidInfoList) {
			if (!addCidInfoList.contains(addCidInfo)) {
				addCidInfoList.add(addCidInfo);
			}	
		}
	}
	
	/**
	 * Uses the same identity match as addAddCidInfo, so only the exact instance that was stored is
	 * removed.
	 */
	void removeAddCidInfo(AddCidInfo addCidInfo) {
		synchronized (addCidInfoList) {
			if (addCidInfoList.contains(addCidInfo)) {
				addCidInfoList.remove(addCidInfo);
			}	
		}
	}
	
	/**
	 * Returns the first pending entry for this cid, or null if there is none. If the same cid was
	 * added twice, the older entry wins.
	 */
	AddCidInfo getAddCidInfoByCid(long cid) {
		AddCidInfo ret = null;
		synchronized (addCidInfoList) {
			for (AddCidInfo addCidInfo : addCidInfoList) {
				if (cid == addCidInfo.cid) {
					ret = addCidInfo;
					break;
				}
			}	
		}
		return ret;
	}
	
	/**
	 * Returns the pending entry whose requestId matches, or null.
	 */
	AddCidInfo getAddCidInfoByRequestId(long requestId) {
		AddCidInfo ret = null;
		synchronized (addCidInfoList) {
			for (AddCidInfo addCidInfo : addCidInfoList) {
				if (requestId == addCidInfo.requestId) {
					ret = addCidInfo;
					break;
				}
			}	
		}
		return ret;
	}
	
	/**
	 * Looks up an entry by getAccountRequestId, a field that this class never sets. Entries
	 * therefore keep the default 0, and a lookup with 0 matches the first entry.
	 */
	AddCidInfo getAddCidInfoByAccountRequestId(long accountRequestId) {
		AddCidInfo ret = null;
		synchronized (addCidInfoList) {
			for (AddCidInfo addCidInfo : addCidInfoList) {
				if (accountRequestId == addCidInfo.getAccountRequestId) {
					ret = addCidInfo;
					break;
				}
			}	
		}
		return ret;
	}
	
	/**
	 * 用来存放添加目标cid时，需要的信息，便于回调管理
	 * 
	 */
	class AddCidInfo {
		long cid;
		long requestId;
		long getAccountRequestId;
		int timeOutCount;
		AddCidCallback callback;
	}
	
	/**
	 * 检查超时
	 * 
	 */
	void checkTimeOut() {
		synchronized (addCidInfoList) {
			// Timed-out entries are gathered first and removed in a second pass, because removing
			// from addCidInfoList while iterating it would throw ConcurrentModificationException.
			ArrayList<AddCidInfo> timeoutList = new ArrayList<AddCidInfo>();
			for (AddCidInfo addCidInfo : addCidInfoList) {
				addCidInfo.timeOutCount ++;
				if (addCidInfo.timeOutCount >= TIMER_OUT) {
					timeoutList.add(addCidInfo);
				}
			}
			
			for (AddCidInfo addCidInfo : timeoutList) {
				RvsLog.i(Account.class, "checkTimeOut()", "time out...");
				// The callback runs on the timer thread while the list lock is held, so a callback
				// that waits on another thread touching this list can deadlock. Entries are only
				// stored with a non-null callback.
				addCidInfo.callback.onAddCidFinish(addCidInfo.requestId, RvsError.NET_TIMEOUT, null);
				// Asks the native side to remove the cid whose add timed out, then drops the
				// pending entry.
				removeCid(addCidInfo.cid);
				addCidInfoList.remove(addCidInfo);
			}
		}
	}
}
